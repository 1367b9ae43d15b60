/*
 * Runs four account requests (get captcha, verify captcha, reset password, change password) on the
 * worker pool and delivers each reply to listeners through an Android Handler. Each request tags
 * its result with a code from 1000 to 4000. Both parseResponse and the error path post that code
 * as a Message. handleMessage passes it to onCallback, which picks the listener method by code. A
 * null bean reaches listeners when the reply is empty or the request threw.
 */
package com.eltevo.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.inject.Singleton;
import com.eltevo.utile.InternetUtils;
import com.eltevo.utile.ProtocolManager;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;

import org.json.JSONObject;

@Singleton
public class UserService extends BasicService<UserService.UserServiceListener> {

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * service, and all listener callbacks run on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onCallback(msg.what, msg.obj);
		};
	};

	public interface UserServiceListener {
		public void onGetCaptcha(ResponseBean response);

		public void onVerifyCaptcha(ResponseBean response);

		public void onRestPassword(ResponseBean response);

		public void onModifyPassword(ResponseBean response);

	}

	public void onCallback(final int what, final Object obj) {
		ResponseBean bean = null;
		// Null stays null; any non-null object is cast to ResponseBean.
		if (obj != null) {
			bean = (ResponseBean) obj;
		}
		// An exception thrown by a listener is swallowed and ends the loop, so listeners after it
		// miss that message.
		try {
			for (UserServiceListener listener : mListeners) {
				// Codes other than 1000, 2000, 3000 and 4000 match no case and are ignored.
				switch (what) {
				case 1000:
					listener.onGetCaptcha(bean);
					break;
				case 2000:
					listener.onVerifyCaptcha(bean);
					break;
				case 3000:
					listener.onRestPassword(bean);
					break;
				case 4000:
					listener.onModifyPassword(bean);
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * An exception while building or sending the request is reported as an empty reply: the
	 * listener gets a null bean.
	 */
	public void getCaptcha(final String phoneNum, final String type) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject object = getDefaultJsonProtocol();
				try {
					object.put(ProtocolManager.COMMAND, "account");
					object.put(ProtocolManager.OPTIONS, "generateCaptcha");
					object.put("phoneNum", phoneNum);
					object.put("type", type);
					parseResponse(object, 1000);
				} catch (Exception e) {
					sendMsg(1000, null);
				}
			}
		});
		execute(thread);
	}

	public void verifyCaptcha(final String phoneNum, final String type, final String code) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject object = getDefaultJsonProtocol();
					object.put(ProtocolManager.COMMAND, "account");
					object.put(ProtocolManager.OPTIONS, "verifyCaptcha");
					object.put("phoneNum", phoneNum);
					object.put("type", type);
					object.put("code", code);
					parseResponse(object, 2000);
				} catch (Exception e) {
					sendMsg(2000, null);
				}
			}
		});
		execute(thread);
	}

	public void restPassword(final String phoneNum, final String pwd) {
		// The password requests pass a plain Runnable; the captcha requests wrap theirs in a
		// Thread object, which the pool also just runs as a Runnable.
		Runnable command = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject object = getDefaultJsonProtocol();
					object.put(ProtocolManager.COMMAND, "account");
					object.put(ProtocolManager.OPTIONS, "restPw");
					object.put("loginName", phoneNum);
					object.put("password", pwd);
					parseResponse(object, 3000);
				} catch (Exception e) {
					sendMsg(3000, null);
				}
			}
		};
		execute(command);
	}

	public void modifyPassword(final String oldPwd, final String newPwd, final String id) {
		Runnable command = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject object = getDefaultJsonProtocol();
					object.put(ProtocolManager.COMMAND, "account");
					object.put(ProtocolManager.OPTIONS, "updtPw");
					object.put("id", id);
					object.put("password", oldPwd);
					object.put("newPassword", newPwd);
					parseResponse(object, 4000);
				} catch (Exception e) {
					sendMsg(4000, null);
				}
			}
		};
		execute(command);
	}

	protected void sendMsg(int what, Object obj) {
		// obtainMessage returns a pooled Message already targeted at mHandler, so sendToTarget
		// queues it on the handler's thread.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	private void parseResponse(JSONObject object, int what) {
		String result = InternetUtils.GetMethodOpenHttpConnectSecurity(object);
		ResponseBean bean = null;
		// An empty or null reply skips parsing and posts a null bean under the same code.
		if (!TextUtils.isEmpty(result)) {
			bean = JsonUtils.resultData(result, ResponseBean.class);
		}
		sendMsg(what, bean);
	}
}
