/*
 * Adds the stored-message fields to Message; the copy constructor gives a fresh property map, and
 * copies the extra fields only from a MessageExt, else they stay null or zero.
 */
package com.alibaba.rocketmq.common.message;

import java.util.HashMap;

/**
 * Stand-in for the stored message: a Message with its id, queue, offset, hosts, times and
 * reconsume count.
 */
public class MessageExt extends Message {
    private String msgId;
    private int queueId;
    private long queueOffset;
    private String bornHost;
    private long bornTimestamp;
    private String storeHost;
    private long storeTimestamp;
    private int reconsumeTimes;

    public MessageExt() {
    }

    /**
     * A copy with its own properties, as each receiver gets.
     */
    public MessageExt(Message msg) {
        // The body array is shared with the source, not copied.
        super(msg.getTopic(), msg.getBody());
        setProperties(new HashMap<String, String>(msg.getProperties()));
        if (msg instanceof MessageExt) {
            MessageExt ext = (MessageExt) msg;
            msgId = ext.msgId;
            queueId = ext.queueId;
            queueOffset = ext.queueOffset;
            bornHost = ext.bornHost;
            bornTimestamp = ext.bornTimestamp;
            storeHost = ext.storeHost;
            storeTimestamp = ext.storeTimestamp;
            reconsumeTimes = ext.reconsumeTimes;
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getQueueId() {
        return queueId;
    }

    public void setQueueId(int queueId) {
        this.queueId = queueId;
    }

    public long getQueueOffset() {
        return queueOffset;
    }

    public void setQueueOffset(long queueOffset) {
        this.queueOffset = queueOffset;
    }

    public String getBornHost() {
        return bornHost;
    }

    public void setBornHost(String bornHost) {
        this.bornHost = bornHost;
    }

    public long getBornTimestamp() {
        return bornTimestamp;
    }

    public void setBornTimestamp(long bornTimestamp) {
        this.bornTimestamp = bornTimestamp;
    }

    public String getStoreHost() {
        return storeHost;
    }

    public void setStoreHost(String storeHost) {
        this.storeHost = storeHost;
    }

    public long getStoreTimestamp() {
        return storeTimestamp;
    }

    public void setStoreTimestamp(long storeTimestamp) {
        this.storeTimestamp = storeTimestamp;
    }

    public int getReconsumeTimes() {
        return reconsumeTimes;
    }

    public void setReconsumeTimes(int reconsumeTimes) {
        this.reconsumeTimes = reconsumeTimes;
    }

    @Override
    public String toString() {
        return "MessageExt [msgId=" + msgId + ", queueId=" + queueId + ", queueOffset=" + queueOffset
            + ", reconsumeTimes=" + reconsumeTimes + ", " + super.toString() + "]";
    }
}
