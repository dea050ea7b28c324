package com.alibaba.fastjson;

/**
 * Stand-in for fastjson's JSONException: JSON text that cannot be read or written.
 */
public class JSONException extends RuntimeException {
    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
