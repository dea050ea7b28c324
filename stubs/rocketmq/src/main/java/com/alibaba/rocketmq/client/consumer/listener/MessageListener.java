package com.alibaba.rocketmq.client.consumer.listener;

/**
 * Stand-in: the kinds of listener a push consumer delivers to.
 */
public interface MessageListener {
}
