package com.alibaba.rocketmq.client.consumer;

import com.alibaba.rocketmq.broker.LocalBroker;
import com.alibaba.rocketmq.client.ClientConfig;
import com.alibaba.rocketmq.client.QueryResult;
import com.alibaba.rocketmq.client.consumer.rebalance.AllocateMessageQueueAveragely;
import com.alibaba.rocketmq.client.consumer.store.OffsetStore;
import com.alibaba.rocketmq.client.exception.MQBrokerException;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.alibaba.rocketmq.common.protocol.heartbeat.MessageModel;
import com.alibaba.rocketmq.remoting.exception.RemotingException;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in's common part of the push and pull consumers: group, model, allocate strategy, offset
 * store, and the admin calls answered by the in-JVM broker.
 */
public abstract class AbstractMQConsumer extends ClientConfig {
    private String consumerGroup;
    private MessageModel messageModel = MessageModel.CLUSTERING;
    private AllocateMessageQueueStrategy allocateMessageQueueStrategy = new AllocateMessageQueueAveragely();
    private OffsetStore offsetStore;

    protected AbstractMQConsumer(String consumerGroup) {
        this.consumerGroup = consumerGroup;
    }

    public void createTopic(String key, String newTopic, int queueNum, int topicSysFlag) throws MQClientException {
        if (queueNum <= 0) {
            throw new MQClientException(-1, "queueNum must be positive: " + queueNum);
        }
        // Only the in-JVM broker gets the topic, and key and topicSysFlag are ignored, unlike
        // RocketMQ, which sends the create request to the brokers holding the key topic.
        LocalBroker.createTopic(newTopic, queueNum);
    }

    public long searchOffset(MessageQueue mq, long timestamp) throws MQClientException {
        return LocalBroker.searchOffset(mq, timestamp);
    }

    public long maxOffset(MessageQueue mq) throws MQClientException {
        return LocalBroker.maxOffset(mq);
    }

    public long minOffset(MessageQueue mq) throws MQClientException {
        // Always 0 in this stub, unlike RocketMQ, which asks the broker for the smallest offset
        // the queue still stores.
        return 0;
    }

    public long earliestMsgStoreTime(MessageQueue mq) throws MQClientException {
        List<MessageExt> first = LocalBroker.get(mq, 0, 1);
        return first.isEmpty() ? -1 : first.get(0).getStoreTimestamp();
    }

    public MessageExt viewMessage(String msgId) throws RemotingException, MQBrokerException, InterruptedException,
        MQClientException {
        MessageExt msg = LocalBroker.viewMessage(msgId);
        if (msg == null) {
            throw new MQClientException(-1, "no message with id " + msgId);
        }
        return msg;
    }

    public QueryResult queryMessage(String topic, String key, int maxNum, long begin, long end)
        throws MQClientException, InterruptedException {
        return new QueryResult(System.currentTimeMillis(), LocalBroker.queryMessage(topic, key, maxNum, begin, end));
    }

    public Set<MessageQueue> fetchSubscribeMessageQueues(String topic) throws MQClientException {
        List<MessageQueue> queues = LocalBroker.queues(topic);
        if (queues.isEmpty()) {
            throw new MQClientException(-1, "Can not find Message Queue for this topic, " + topic);
        }
        return new TreeSet<MessageQueue>(queues);
    }

    /**
     * The message goes to the group's retry topic, to be delivered again.
     */
    public void sendMessageBack(MessageExt msg, int delayLevel) throws RemotingException, MQBrokerException,
        InterruptedException, MQClientException {
        // delayLevel is ignored in this stub, unlike RocketMQ, which uses it to choose how long
        // redelivery waits.
        LocalBroker.sendBack(consumerGroup, msg);
    }

    public String getConsumerGroup() {
        return consumerGroup;
    }

    public void setConsumerGroup(String consumerGroup) {
        this.consumerGroup = consumerGroup;
    }

    public MessageModel getMessageModel() {
        return messageModel;
    }

    public void setMessageModel(MessageModel messageModel) {
        this.messageModel = messageModel;
    }

    public AllocateMessageQueueStrategy getAllocateMessageQueueStrategy() {
        return allocateMessageQueueStrategy;
    }

    public void setAllocateMessageQueueStrategy(AllocateMessageQueueStrategy allocateMessageQueueStrategy) {
        this.allocateMessageQueueStrategy = allocateMessageQueueStrategy;
    }

    public OffsetStore getOffsetStore() {
        return offsetStore;
    }

    public void setOffsetStore(OffsetStore offsetStore) {
        this.offsetStore = offsetStore;
    }
}
