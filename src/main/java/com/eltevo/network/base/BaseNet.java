/*
 * Base class for request classes: a subclass builds a JSON request with newRequest, adds its own
 * fields and passes it to request together with a code. Requests run on a pool of three threads
 * shared by every instance. Each parsed reply comes back on the main thread to whichever callback
 * is set at that moment, along with the same code so one callback can tell requests apart.
 */
package com.eltevo.network.base;

import android.os.Handler;
import android.os.Looper;

import com.eltevo.utile.InternetUtils;
import com.eltevo.utile.ProtocolManager;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a request off the UI thread and answers on it: onSuccessCallback for 200, else
 * onErrorCallback (CODE_NETWORK_DISABLED when the server can't be reached).
 */
public class BaseNet {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private NetCallbackInterface mCallback;
    /**
     * Held only for the caller; nothing here reads it.
     */
    private Object mTag;

    public void setCallback(NetCallbackInterface callback) {
        mCallback = callback;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** A request JSON holding the command and option. */
    protected JSONObject newRequest(String command, String options) throws Exception {
        JSONObject object = ProtocolManager.getDefaultJsonProtocol();
        object.put(ProtocolManager.COMMAND, command);
        object.put(ProtocolManager.OPTIONS, options);
        return object;
    }

    protected void request(final JSONObject object, final int requestCode) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                String result = InternetUtils.GetMethodOpenHttpConnectSecurity(object);
                final ResponseBean bean = JsonUtils.resultData(result, ResponseBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the reply is delivered, so a callback cleared
                        // after the request started means the reply is silently dropped.
                        if (mCallback == null) {
                            return;
                        }
                        if (bean != null && bean.getError_code() == ProtocolManager.SUCCESS_CODE) {
                            mCallback.onSuccessCallback(bean, requestCode);
                        } else if (bean == null || bean.getError_code() == ElteVoError.CODE_NETWORK_DISABLED) {
                            mCallback.onErrorCallback(new ElteVoError(ElteVoError.CODE_NETWORK_DISABLED, "network disabled"), requestCode);
                        } else {
                            // Other codes are passed through, with the bean's value as the
                            // message.
                            mCallback.onErrorCallback(new ElteVoError(bean.getError_code(), bean.getValue()), requestCode);
                        }
                    }
                });
            }
        });
    }
}
