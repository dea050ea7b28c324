package com.alibaba.rocketmq.client.impl.producer;

import com.alibaba.rocketmq.broker.LocalBroker;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.hook.CheckForbiddenContext;
import com.alibaba.rocketmq.client.hook.CheckForbiddenHook;
import com.alibaba.rocketmq.client.hook.SendMessageContext;
import com.alibaba.rocketmq.client.hook.SendMessageHook;
import com.alibaba.rocketmq.client.producer.DefaultMQProducer;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.UtilAll;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the producer's impl: each send asks the check-forbidden hooks, then runs the send
 * hooks around storing the message in the next queue of its topic (a topic is made on first send).
 */
public class DefaultMQProducerImpl {
    private final DefaultMQProducer defaultMQProducer;
    private final List<SendMessageHook> sendMessageHookList = new CopyOnWriteArrayList<SendMessageHook>();
    private final List<CheckForbiddenHook> checkForbiddenHookList = new CopyOnWriteArrayList<CheckForbiddenHook>();
    private final AtomicInteger queueIndex = new AtomicInteger();
    private volatile boolean running;

    public DefaultMQProducerImpl(DefaultMQProducer defaultMQProducer) {
        this.defaultMQProducer = defaultMQProducer;
    }

    public void registerSendMessageHook(final SendMessageHook hook) {
        sendMessageHookList.add(hook);
    }

    public void registerCheckForbiddenHook(CheckForbiddenHook checkForbiddenHook) {
        checkForbiddenHookList.add(checkForbiddenHook);
    }

    public void start() throws MQClientException {
        if (UtilAll.isBlank(defaultMQProducer.getProducerGroup())) {
            throw new MQClientException(-1, "producerGroup is blank");
        }
        running = true;
    }

    public void shutdown() {
        running = false;
    }

    public SendResult send(Message msg) throws MQClientException {
        if (!running) {
            throw new MQClientException(-1, "The producer service state not OK, maybe started once or not started");
        }
        // An empty body passes here; RocketMQ also refuses a zero-length or oversized body with
        // code 13.
        if (msg == null || UtilAll.isBlank(msg.getTopic()) || msg.getBody() == null) {
            throw new MQClientException(13, "the message, its topic and its body must not be null");
        }
        for (CheckForbiddenHook hook : checkForbiddenHookList) {
            hook.checkForbidden(new CheckForbiddenContext(defaultMQProducer.getProducerGroup(), msg,
                defaultMQProducer.isUnitMode()));
        }
        // Any unknown topic is made here with the default queue count; RocketMQ creates one only
        // through the broker's default topic when auto-creation is enabled.
        if (LocalBroker.queues(msg.getTopic()).isEmpty()) {
            LocalBroker.createTopic(msg.getTopic(), LocalBroker.DEFAULT_TOPIC_QUEUE_NUMS);
        }
        List<MessageQueue> queues = LocalBroker.queues(msg.getTopic());
        // One counter serves all topics and a failed send is not retried; RocketMQ rotates queues
        // per topic and retries on another queue.
        MessageQueue mq = queues.get((queueIndex.getAndIncrement() & Integer.MAX_VALUE) % queues.size());
        SendMessageContext context = new SendMessageContext();
        context.setProducerGroup(defaultMQProducer.getProducerGroup());
        context.setMessage(msg);
        context.setMq(mq);
        context.setBrokerAddr(LocalBroker.STORE_HOST);
        context.setBornHost(defaultMQProducer.getClientIP());
        for (SendMessageHook hook : sendMessageHookList) {
            hook.sendMessageBefore(context);
        }
        try {
            MessageExt stored = LocalBroker.put(mq, msg, defaultMQProducer.getClientIP());
            context.setSendResult(new SendResult(SendStatus.SEND_OK, stored.getMsgId(), mq, stored.getQueueOffset()));
            return context.getSendResult();
        } catch (RuntimeException e) {
            context.setException(e);
            throw new MQClientException("send to the broker failed", e);
        } finally {
            for (SendMessageHook hook : sendMessageHookList) {
                hook.sendMessageAfter(context);
            }
        }
    }
}
