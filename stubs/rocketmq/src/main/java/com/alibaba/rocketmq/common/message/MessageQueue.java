/*
 * Ordered and equal by topic, broker name, then queue id; a null topic or broker name makes
 * comparing or hashing throw.
 */
package com.alibaba.rocketmq.common.message;

/**
 * Stand-in for a queue of a topic on a broker.
 */
public class MessageQueue implements Comparable<MessageQueue> {
    private String topic;
    private String brokerName;
    private int queueId;

    public MessageQueue() {
    }

    public MessageQueue(String topic, String brokerName, int queueId) {
        this.topic = topic;
        this.brokerName = brokerName;
        this.queueId = queueId;
    }

    public String getTopic() {
        return topic;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public int getQueueId() {
        return queueId;
    }

    public int compareTo(MessageQueue o) {
        int result = topic.compareTo(o.topic);
        if (result == 0) {
            result = brokerName.compareTo(o.brokerName);
        }
        return result != 0 ? result : queueId - o.queueId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MessageQueue && compareTo((MessageQueue) obj) == 0;
    }

    @Override
    public int hashCode() {
        return (topic.hashCode() * 31 + brokerName.hashCode()) * 31 + queueId;
    }

    @Override
    public String toString() {
        return "MessageQueue [topic=" + topic + ", brokerName=" + brokerName + ", queueId=" + queueId + "]";
    }
}
