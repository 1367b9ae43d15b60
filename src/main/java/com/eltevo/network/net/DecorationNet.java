/*
 * Requests the decoration tree for a pet, tagged with the current decoration version; the reply
 * arrives with request code 0.
 */
package com.eltevo.network.net;

import com.eltevo.constants.Constants;
import com.eltevo.network.base.BaseNet;

import org.json.JSONObject;

/** The same request as AccessoriesService.getDecorationData. */
public class DecorationNet extends BaseNet {

    public void getDecorationData(String petId) {
        try {
            JSONObject object = newRequest("decoration", "tree");
            object.put("version", Constants.DECORATION_VERSION);
            object.put("petId", petId);
            request(object, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
