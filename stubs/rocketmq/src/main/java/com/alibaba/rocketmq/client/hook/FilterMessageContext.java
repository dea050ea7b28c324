/*
 * Fields are fixed at construction in this stub, unlike RocketMQ's context, which has setters.
 */
package com.alibaba.rocketmq.client.hook;

import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;

import java.util.List;

/**
 * Stand-in for what a filter hook sees: the batch, which it may change, and the consumer's unit mode.
 */
public class FilterMessageContext {
    private final String consumerGroup;
    private final List<MessageExt> msgList;
    private final MessageQueue mq;
    private final boolean unitMode;

    public FilterMessageContext(String consumerGroup, List<MessageExt> msgList, MessageQueue mq, boolean unitMode) {
        this.consumerGroup = consumerGroup;
        this.msgList = msgList;
        this.mq = mq;
        this.unitMode = unitMode;
    }

    public String getConsumerGroup() {
        return consumerGroup;
    }

    public List<MessageExt> getMsgList() {
        return msgList;
    }

    public MessageQueue getMq() {
        return mq;
    }

    public boolean isUnitMode() {
        return unitMode;
    }
}
