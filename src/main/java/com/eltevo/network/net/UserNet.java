/*
 * Reads and saves a pet's shipping address through BaseNet. Each call tags its reply with its own
 * request code so a single callback can tell the two apart. If building the JSON fails, the error
 * is printed and no callback follows.
 */
package com.eltevo.network.net;

import com.eltevo.network.base.BaseNet;

import org.json.JSONObject;

public class UserNet extends BaseNet {

    /**
     * Passed as requestCode to onSuccessCallback and onErrorCallback.
     */
    public static final int GET_SHIPPING_ADDRESS = 225;
    public static final int SAVE_SHIPPING_ADDRESS = 226;

    public void getShippingAddress(String petId) {
        try {
            JSONObject object = newRequest("address", "one");
            object.put("petId", petId);
            request(object, GET_SHIPPING_ADDRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveShippingAddress(String petId, String address, String mobile, String name, String zipcode) {
        try {
            JSONObject object = newRequest("address", "save");
            object.put("petId", petId);
            object.put("address", address);
            object.put("mobile", mobile);
            object.put("name", name);
            object.put("zipcode", zipcode);
            request(object, SAVE_SHIPPING_ADDRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
