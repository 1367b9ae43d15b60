/*
 * Asks the server for an upload token for the petalk domain; the reply comes through the callback
 * with request code 0.
 */
package com.eltevo.network.net;

import com.eltevo.network.base.BaseNet;

import org.json.JSONObject;

/** The same request as PublishPetService.getUploadToken. */
public class UploadTokenNet extends BaseNet {

    public void getUploadToken() {
        try {
            JSONObject object = newRequest("fs", "uptoken");
            object.put("domain", "petalk");
            request(object, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
