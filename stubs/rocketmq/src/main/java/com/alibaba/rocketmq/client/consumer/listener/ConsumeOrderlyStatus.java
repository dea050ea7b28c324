package com.alibaba.rocketmq.client.consumer.listener;

/**
 * Stand-in: the answer of an orderly listener.
 */
public enum ConsumeOrderlyStatus {
    /**
     * RocketMQ's enum also has the deprecated ROLLBACK and COMMIT, which this stub lacks.
     */
    SUCCESS,
    SUSPEND_CURRENT_QUEUE_A_MOMENT
}
