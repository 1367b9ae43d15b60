package com.eltevo.vo;

/**
 * A server reply: {"error_code":200|500|-1,"value":"..."}.
 */
public class ResponseBean {

    private int error_code;
    private String value;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
