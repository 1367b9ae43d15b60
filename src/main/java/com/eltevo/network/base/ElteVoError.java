/*
 * Immutable error value given to onErrorCallback: either the server's error code with its message,
 * or CODE_NETWORK_DISABLED when no usable reply came.
 */
package com.eltevo.network.base;

public class ElteVoError {

    /** The server could not be reached. */
    public static final int CODE_NETWORK_DISABLED = -1;

    private int code;
    private String message;

    public ElteVoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
