package com.alibaba.rocketmq.client.consumer;

import com.alibaba.rocketmq.common.message.MessageQueue;

import java.util.List;

/**
 * Stand-in: how a group's queues of a topic are shared among its consumers.
 */
public interface AllocateMessageQueueStrategy {
    /**
     * The queues of mqAll that the consumer currentCID gets, where cidAll are all of the group's
     * consumers, sorted.
     */
    List<MessageQueue> allocate(final String consumerGroup, final String currentCID,
        final List<MessageQueue> mqAll, final List<String> cidAll);

    String getName();
}
