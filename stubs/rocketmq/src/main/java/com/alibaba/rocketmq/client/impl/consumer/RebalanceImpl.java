package com.alibaba.rocketmq.client.impl.consumer;

import com.alibaba.rocketmq.broker.LocalBroker;
import com.alibaba.rocketmq.client.consumer.AllocateMessageQueueStrategy;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.alibaba.rocketmq.common.protocol.heartbeat.MessageModel;

import java.util.List;

/**
 * Stand-in for a consumer's rebalance: the queues of a topic it gets, by its own allocate strategy,
 * among the group's started consumers.
 */
public class RebalanceImpl {
    private volatile AllocateMessageQueueStrategy allocateMessageQueueStrategy;

    public AllocateMessageQueueStrategy getAllocateMessageQueueStrategy() {
        return allocateMessageQueueStrategy;
    }

    public void setAllocateMessageQueueStrategy(AllocateMessageQueueStrategy allocateMessageQueueStrategy) {
        this.allocateMessageQueueStrategy = allocateMessageQueueStrategy;
    }

    /**
     * Broadcasting gets every queue; clustering the consumer's share by the strategy.
     */
    public List<MessageQueue> allocate(String consumerGroup, String clientId, MessageModel messageModel, String topic) {
        List<MessageQueue> mqAll = LocalBroker.queues(topic);
        if (messageModel == MessageModel.BROADCASTING) {
            return mqAll;
        }
        // No sorting here; the real rebalance sorts queues and client ids before allocating.
        return allocateMessageQueueStrategy.allocate(consumerGroup, clientId, mqAll, LocalBroker.consumerIds(consumerGroup));
    }
}
