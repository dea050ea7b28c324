package com.alibaba.rocketmq.client.hook;

import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;

import java.util.List;

/**
 * Stand-in for what consume hooks see of one batch; success and status are set before the after
 * hooks; mqTraceContext carries a hook's own state from before to after.
 */
public class ConsumeMessageContext {
    private final String consumerGroup;
    private final List<MessageExt> msgList;
    private final MessageQueue mq;
    private boolean success;
    private String status;
    private Object mqTraceContext;

    public ConsumeMessageContext(String consumerGroup, List<MessageExt> msgList, MessageQueue mq) {
        this.consumerGroup = consumerGroup;
        this.msgList = msgList;
        this.mq = mq;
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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getMqTraceContext() {
        return mqTraceContext;
    }

    public void setMqTraceContext(Object mqTraceContext) {
        this.mqTraceContext = mqTraceContext;
    }
}
