package com.alibaba.rocketmq.remoting.exception;

/**
 * Stand-in for a failure of the remoting layer.
 */
public class RemotingException extends Exception {
    public RemotingException(String message) {
        super(message);
    }
}
