/*
 * Fetches the decoration tree from the server on the worker pool and hands the result to every
 * registered listener. A request is built on the default protocol object, sent, and its reply
 * decoded into a ResponseBean. Only a success code leads to a parsed DecorationRoot.
 */
package com.eltevo.service;

import com.google.inject.Singleton;
import com.eltevo.constants.Constants;
import com.eltevo.utile.InternetUtils;
import com.eltevo.utile.ProtocolManager;
import com.eltevo.utile.PublicMethod;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.decoration.DecorationRoot;

import org.json.JSONObject;

@Singleton
public class AccessoriesService extends BasicService<AccessoriesService.AccessoriesListener> {

	public interface AccessoriesListener {
		abstract void onGetDecorationCallback(DecorationRoot decoration);

	}

	public void getDecorationData() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject object = ProtocolManager.getDefaultJsonProtocol();
				try {
					object.put(ProtocolManager.COMMAND, "decoration");
					object.put(ProtocolManager.OPTIONS, "tree");
					object.put("version", Constants.DECORATION_VERSION);
					String json = InternetUtils.GetMethodOpenHttpConnectSecurity(object);
					ResponseBean bean = JsonUtils.resultData(json, ResponseBean.class);
					DecorationRoot rt = null;
					// Any other error code leaves rt null, and listeners are still called with
					// that null.
					if (bean.getError_code() == ProtocolManager.SUCCESS_CODE) {
						rt = JsonUtils.resultData(bean.getValue(), DecorationRoot.class);

					}
					onGetDecorationData(rt);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
		execute(thread);
	}

	protected void onGetDecorationData(DecorationRoot decoration) {
		for (AccessoriesListener listener : mListeners) {
			PublicMethod.log_d("==========通知用户======================");
			listener.onGetDecorationCallback(decoration);
		}
	}

}
