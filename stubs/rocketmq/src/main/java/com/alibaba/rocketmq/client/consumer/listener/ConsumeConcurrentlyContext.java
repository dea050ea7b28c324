package com.alibaba.rocketmq.client.consumer.listener;

import com.alibaba.rocketmq.common.message.MessageQueue;

/**
 * Stand-in: the queue a concurrent listener's batch comes from.
 */
public class ConsumeConcurrentlyContext {
    /**
     * This stub keeps only the queue, while RocketMQ's context also carries
     * delayLevelWhenNextConsume and ackIndex for the listener to set.
     */
    private final MessageQueue messageQueue;

    public ConsumeConcurrentlyContext(MessageQueue messageQueue) {
        this.messageQueue = messageQueue;
    }

    public MessageQueue getMessageQueue() {
        return messageQueue;
    }
}
