/*
 * Fixed once built; the no-argument form leaves status, id and queue null and the offset zero.
 */
package com.alibaba.rocketmq.client.producer;

import com.alibaba.rocketmq.common.message.MessageQueue;

/**
 * Stand-in for the answer to a send: status, message id, queue and offset.
 */
public class SendResult {
    private SendStatus sendStatus;
    private String msgId;
    private MessageQueue messageQueue;
    private long queueOffset;

    public SendResult() {
    }

    public SendResult(SendStatus sendStatus, String msgId, MessageQueue messageQueue, long queueOffset) {
        this.sendStatus = sendStatus;
        this.msgId = msgId;
        this.messageQueue = messageQueue;
        this.queueOffset = queueOffset;
    }

    public SendStatus getSendStatus() {
        return sendStatus;
    }

    public String getMsgId() {
        return msgId;
    }

    public MessageQueue getMessageQueue() {
        return messageQueue;
    }

    public long getQueueOffset() {
        return queueOffset;
    }

    @Override
    public String toString() {
        return "SendResult [sendStatus=" + sendStatus + ", msgId=" + msgId + ", messageQueue=" + messageQueue
            + ", queueOffset=" + queueOffset + "]";
    }
}
