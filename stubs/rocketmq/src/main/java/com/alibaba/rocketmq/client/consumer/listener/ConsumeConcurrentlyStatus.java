package com.alibaba.rocketmq.client.consumer.listener;

/**
 * Stand-in: the answer of a concurrent listener.
 */
public enum ConsumeConcurrentlyStatus {
    CONSUME_SUCCESS,
    RECONSUME_LATER
}
