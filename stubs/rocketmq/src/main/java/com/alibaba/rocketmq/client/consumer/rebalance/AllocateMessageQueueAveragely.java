package com.alibaba.rocketmq.client.consumer.rebalance;

import com.alibaba.rocketmq.client.consumer.AllocateMessageQueueStrategy;
import com.alibaba.rocketmq.common.message.MessageQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the default strategy: each consumer gets one block of neighbouring queues, the
 * first consumers one more when the queues do not divide evenly.
 */
public class AllocateMessageQueueAveragely implements AllocateMessageQueueStrategy {
    public List<MessageQueue> allocate(String consumerGroup, String currentCID, List<MessageQueue> mqAll,
        List<String> cidAll) {
        List<MessageQueue> result = new ArrayList<MessageQueue>();
        int index = cidAll.indexOf(currentCID);
        // An empty mqAll gives an empty list here, while RocketMQ throws IllegalArgumentException.
        if (index < 0 || mqAll.isEmpty()) {
            return result;
        }
        int base = mqAll.size() / cidAll.size();
        int extra = mqAll.size() % cidAll.size();
        int start = index * base + Math.min(index, extra);
        int size = base + (index < extra ? 1 : 0);
        for (int i = start; i < start + size; i++) {
            result.add(mqAll.get(i));
        }
        return result;
    }

    public String getName() {
        return "AVG";
    }
}
