/*
 * Runs two server calls on the worker pool: fetching an upload token for the petalk domain and
 * publishing a PetalkDTO. Each call builds on the default protocol object, sends it, decodes the
 * reply into a ResponseBean and notifies every listener through its own method. The token call
 * reports an empty string on a failed reply, while the publish call forwards the whole bean
 * whatever its error code.
 */
package com.eltevo.service;

import com.alibaba.fastjson.JSON;
import com.google.inject.Singleton;
import com.eltevo.utile.InternetUtils;
import com.eltevo.utile.ProtocolManager;
import com.eltevo.utile.PublicMethod;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.PetalkDTO;
import com.eltevo.vo.ResponseBean;

import org.json.JSONObject;

@Singleton
public class PublishPetService extends BasicService<PublishPetService.PublishPetListener> {

	public interface PublishPetListener {
		public void onGetUploadTokenCallback(String token);

		public void onPublishPetTalkCallback(ResponseBean bean);
	}

	public void getUploadToken() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject obj = getDefaultJsonProtocol();
					obj.put(ProtocolManager.COMMAND, "fs");
					obj.put(ProtocolManager.OPTIONS, "uptoken");
					obj.put("domain", "petalk");
					String result = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
					ResponseBean bean = JsonUtils.resultData(result, ResponseBean.class);
					if (bean.getError_code() == ProtocolManager.SUCCESS_CODE) {
						onGetUploadToken(bean.getValue());
					} else {
						// Listeners get an empty token, not null, when the server answers with a
						// non-success code.
						onGetUploadToken("");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		execute(thread);
	}

	public void publishPetTalk(final PetalkDTO dto) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject object = ProtocolManager.getDefaultJsonProtocol();
				try {
					object.put(ProtocolManager.COMMAND, "petalk");
					object.put(ProtocolManager.OPTIONS, "create");

					// The DTO is serialised with fastjson, then spliced in as raw text rather than
					// put into the JSONObject.
					String json = JSON.toJSONString(dto);
					PublicMethod.log_d("转换json字符串==" + json);
					String temp = object.toString();
					// Drops the closing brace and adds a comma. Command and options were just put,
					// so the object is never empty here. Example: {"a":1} becomes
					// {"a":1,"PublishParam":{...dto...}}.
					temp = temp.substring(0, temp.length() - 1) + ",";
					json = temp + "\"PublishParam\":" + json + "}";
					String result = InternetUtils.GetMethodOpenHttpConnectSecurity(json);
					ResponseBean bean = JsonUtils.resultData(result, ResponseBean.class);
					onPublishPetTalk(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		execute(thread);
	}

	protected void onGetUploadToken(String token) {
		for (PublishPetListener listener : mListeners) {
			listener.onGetUploadTokenCallback(token);
		}
	}

	protected void onPublishPetTalk(ResponseBean bean) {
		for (PublishPetListener listener : mListeners) {
			listener.onPublishPetTalkCallback(bean);
		}
	}

}
