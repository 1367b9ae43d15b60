/*
 * Receives the outcome of a BaseNet request together with the requestCode given when it was sent.
 */
package com.eltevo.network.base;

import com.eltevo.vo.ResponseBean;

/** Both calls arrive on the UI thread. */
public interface NetCallbackInterface {

    void onSuccessCallback(ResponseBean responseBean, int requestCode);

    void onErrorCallback(ElteVoError error, int requestCode);
}
