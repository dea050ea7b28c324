package com.alibaba.rocketmq.client.exception;

/**
 * Stand-in for a client-side failure, with a response code where the refusal has one.
 */
public class MQClientException extends Exception {
    private final int responseCode;

    public MQClientException(int responseCode, String errorMessage) {
        super("CODE: " + responseCode + "  DESC: " + errorMessage);
        this.responseCode = responseCode;
    }

    public MQClientException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.responseCode = -1;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
