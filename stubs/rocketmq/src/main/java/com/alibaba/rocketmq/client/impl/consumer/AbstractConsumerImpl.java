package com.alibaba.rocketmq.client.impl.consumer;

import com.alibaba.rocketmq.broker.LocalBroker;
import com.alibaba.rocketmq.client.consumer.AbstractMQConsumer;
import com.alibaba.rocketmq.client.consumer.store.OffsetStore;
import com.alibaba.rocketmq.client.consumer.store.RemoteBrokerOffsetStore;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.hook.FilterMessageContext;
import com.alibaba.rocketmq.client.hook.FilterMessageHook;
import com.alibaba.rocketmq.common.UtilAll;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.alibaba.rocketmq.common.protocol.heartbeat.MessageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in's common part of the push and pull consumer impls: joining the group at the broker,
 * rebalance, offset store, and the subscription and filter hooks every taken batch goes through.
 */
public abstract class AbstractConsumerImpl {
    protected final AbstractMQConsumer consumer;
    protected final RebalanceImpl rebalanceImpl = new RebalanceImpl();
    private final List<FilterMessageHook> filterMessageHookList = new CopyOnWriteArrayList<FilterMessageHook>();
    protected volatile boolean running;
    protected OffsetStore offsetStore;
    private String clientId;

    protected AbstractConsumerImpl(AbstractMQConsumer consumer) {
        this.consumer = consumer;
    }

    public void registerFilterMessageHook(final FilterMessageHook hook) {
        filterMessageHookList.add(hook);
    }

    public RebalanceImpl getRebalanceImpl() {
        return rebalanceImpl;
    }

    protected void start() throws MQClientException {
        // Refuses only while running, so a consumer that was shut down may start again; RocketMQ
        // refuses any start after the first.
        if (running) {
            throw new MQClientException(-1, "The consumer service state not OK, maybe started once");
        }
        if (UtilAll.isBlank(consumer.getConsumerGroup())) {
            throw new MQClientException(-1, "consumerGroup is blank");
        }
        clientId = consumer.buildMQClientId();
        LocalBroker.registerConsumer(consumer.getConsumerGroup(), clientId);
        rebalanceImpl.setAllocateMessageQueueStrategy(consumer.getAllocateMessageQueueStrategy());
        // Broadcasting gets a RemoteBrokerOffsetStore keyed by group@clientId in this stub, where
        // RocketMQ keeps broadcasting offsets in a local file store.
        if (consumer.getOffsetStore() == null) {
            consumer.setOffsetStore(new RemoteBrokerOffsetStore(consumer.getMessageModel() == MessageModel.BROADCASTING
                ? consumer.getConsumerGroup() + "@" + clientId : consumer.getConsumerGroup()));
        }
        offsetStore = consumer.getOffsetStore();
        running = true;
    }

    protected void shutdown() {
        if (running) {
            running = false;
            // Offsets are not persisted on shutdown here, unlike RocketMQ's consumers, which
            // persist them before unregistering.
            LocalBroker.unregisterConsumer(consumer.getConsumerGroup(), clientId);
        }
    }

    protected void checkRunning() throws MQClientException {
        if (!running) {
            throw new MQClientException(-1, "The consumer service state not OK, not started");
        }
    }

    /**
     * The queues of the topic this consumer gets now.
     */
    protected List<MessageQueue> allocate(String topic) {
        return rebalanceImpl.allocate(consumer.getConsumerGroup(), clientId, consumer.getMessageModel(), topic);
    }

    /**
     * The messages whose tag the expression ("*", or tags joined by "||") takes.
     */
    protected static List<MessageExt> matchTags(List<MessageExt> msgs, String subExpression) {
        List<MessageExt> matched = new ArrayList<MessageExt>();
        for (MessageExt msg : msgs) {
            boolean match = UtilAll.isBlank(subExpression) || "*".equals(subExpression.trim());
            for (String tag : match ? new String[0] : subExpression.split("\\|\\|")) {
                match |= tag.trim().equals(msg.getTags());
            }
            if (match) {
                matched.add(msg);
            }
        }
        return matched;
    }

    /**
     * Runs the filter hooks on the batch, which they may shorten.
     */
    protected void runFilterHooks(MessageQueue mq, List<MessageExt> msgs) {
        FilterMessageContext context = new FilterMessageContext(consumer.getConsumerGroup(), msgs, mq, consumer.isUnitMode());
        for (FilterMessageHook hook : filterMessageHookList) {
            hook.filterMessage(context);
        }
    }
}
