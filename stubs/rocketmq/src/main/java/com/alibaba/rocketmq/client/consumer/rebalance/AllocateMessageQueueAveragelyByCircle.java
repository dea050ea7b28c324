package com.alibaba.rocketmq.client.consumer.rebalance;

import com.alibaba.rocketmq.client.consumer.AllocateMessageQueueStrategy;
import com.alibaba.rocketmq.common.message.MessageQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the round-robin strategy: queue i goes to consumer i modulo their number.
 */
public class AllocateMessageQueueAveragelyByCircle implements AllocateMessageQueueStrategy {
    public List<MessageQueue> allocate(String consumerGroup, String currentCID, List<MessageQueue> mqAll,
        List<String> cidAll) {
        List<MessageQueue> result = new ArrayList<MessageQueue>();
        int index = cidAll.indexOf(currentCID);
        // An empty mqAll gives an empty list here, while RocketMQ throws.
        for (int i = index; index >= 0 && i < mqAll.size(); i += cidAll.size()) {
            result.add(mqAll.get(i));
        }
        return result;
    }

    public String getName() {
        return "AVG_BY_CIRCLE";
    }
}
