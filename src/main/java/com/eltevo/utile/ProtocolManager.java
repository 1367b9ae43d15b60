package com.eltevo.utile;

import com.google.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request JSON every command starts from.
 */
@Singleton
public class ProtocolManager {

    public static final String COMMAND = "command";
    public static final String OPTIONS = "options";
    public static final int SUCCESS_CODE = 200;

    private static ProtocolManager _instance;

    public static ProtocolManager getInstance() {
        if (_instance == null) {
            _instance = new ProtocolManager();
        }
        return _instance;
    }

    /** A new object each call, holding the fields common to every request. */
    public static JSONObject getDefaultJsonProtocol() {
        JSONObject object = new JSONObject();
        try {
            object.put("platform", "android");
            object.put("protocolVersion", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
