package com.alibaba.rocketmq.client.consumer.listener;

import com.alibaba.rocketmq.common.message.MessageQueue;

/**
 * Stand-in: the queue an orderly listener's batch comes from.
 */
public class ConsumeOrderlyContext {
    /**
     * This stub keeps only the queue, while RocketMQ's context also carries autoCommit and
     * suspendCurrentQueueTimeMillis.
     */
    private final MessageQueue messageQueue;

    public ConsumeOrderlyContext(MessageQueue messageQueue) {
        this.messageQueue = messageQueue;
    }

    public MessageQueue getMessageQueue() {
        return messageQueue;
    }
}
