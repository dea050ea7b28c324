package com.alibaba.rocketmq.client.consumer;

/**
 * Stand-in: receives the result of an asynchronous pull.
 */
public interface PullCallback {
    void onSuccess(final PullResult pullResult);

    void onException(final Throwable e);
}
