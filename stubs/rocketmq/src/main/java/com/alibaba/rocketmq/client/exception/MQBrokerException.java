package com.alibaba.rocketmq.client.exception;

/**
 * Stand-in for a failure the broker answers with.
 */
public class MQBrokerException extends Exception {
    /**
     * This stub keeps neither the code nor the text apart, while RocketMQ offers getResponseCode
     * and getErrorMessage.
     */
    public MQBrokerException(int responseCode, String errorMessage) {
        super("CODE: " + responseCode + "  DESC: " + errorMessage);
    }
}
