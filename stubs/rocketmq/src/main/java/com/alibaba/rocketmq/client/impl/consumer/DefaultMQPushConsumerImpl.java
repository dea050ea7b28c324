package com.alibaba.rocketmq.client.impl.consumer;

import com.alibaba.rocketmq.broker.LocalBroker;
import com.alibaba.rocketmq.client.consumer.DefaultMQPushConsumer;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeOrderlyContext;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeOrderlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.MessageListener;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerOrderly;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.hook.ConsumeMessageContext;
import com.alibaba.rocketmq.client.hook.ConsumeMessageHook;
import com.alibaba.rocketmq.client.log.ClientLogger;
import com.alibaba.rocketmq.common.MixAll;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the push consumer's impl. A pull thread takes, for each subscribed topic (and the
 * group's retry topic), new messages of the queues this consumer gets, unless suspended; each
 * queue's batch is consumed on the consume threads, one batch of a queue at a time: subscription
 * and filter hooks first, then the consume hooks around the listener. A failed batch goes to the
 * retry topic (orderly: is taken again after a moment); the offset then moves past the batch.
 */
public class DefaultMQPushConsumerImpl extends AbstractConsumerImpl {
    private final DefaultMQPushConsumer defaultMQPushConsumer;
    private final ConcurrentHashMap<String, String> subscriptions = new ConcurrentHashMap<String, String>();
    private final List<ConsumeMessageHook> consumeMessageHookList = new CopyOnWriteArrayList<ConsumeMessageHook>();
    private final Set<MessageQueue> busyQueues = Collections.newSetFromMap(new ConcurrentHashMap<MessageQueue, Boolean>());
    private volatile boolean pause;
    private ThreadPoolExecutor consumeExecutor;
    private Thread pullThread;

    public DefaultMQPushConsumerImpl(DefaultMQPushConsumer defaultMQPushConsumer) {
        super(defaultMQPushConsumer);
        this.defaultMQPushConsumer = defaultMQPushConsumer;
    }

    public void registerConsumeMessageHook(final ConsumeMessageHook hook) {
        consumeMessageHookList.add(hook);
    }

    public ConcurrentHashMap<String, String> subscriptions() {
        return subscriptions;
    }

    public void subscribe(String topic, String subExpression) {
        subscriptions.put(topic, subExpression == null ? "*" : subExpression);
    }

    public void unsubscribe(String topic) {
        subscriptions.remove(topic);
    }

    public void suspend() {
        pause = true;
    }

    public void resume() {
        pause = false;
    }

    public void updateCorePoolSize(int corePoolSize) {
        if (consumeExecutor != null && corePoolSize > 0 && corePoolSize <= consumeExecutor.getMaximumPoolSize()) {
            consumeExecutor.setCorePoolSize(corePoolSize);
        }
    }

    public synchronized void start() throws MQClientException {
        if (defaultMQPushConsumer.getMessageListener() == null) {
            throw new MQClientException(-1, "messageListener is null");
        }
        super.start();
        // The retry topic is subscribed whatever the message model; RocketMQ subscribes it only
        // for clustering consumers.
        subscriptions.put(MixAll.RETRY_GROUP_TOPIC_PREFIX + defaultMQPushConsumer.getConsumerGroup(), "*");
        consumeExecutor = new ThreadPoolExecutor(defaultMQPushConsumer.getConsumeThreadMin(),
            Math.max(defaultMQPushConsumer.getConsumeThreadMin(), defaultMQPushConsumer.getConsumeThreadMax()),
            60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pullThread = new Thread(new Runnable() {
            public void run() {
                pullLoop();
            }
        }, "PullMessageService-" + defaultMQPushConsumer.getConsumerGroup());
        pullThread.setDaemon(true);
        pullThread.start();
    }

    public synchronized void shutdown() {
        if (!running) {
            return;
        }
        super.shutdown();
        pullThread.interrupt();
        consumeExecutor.shutdown();
        try {
            pullThread.join(5000);
            consumeExecutor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void pullLoop() {
        try {
            while (running) {
                for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
                    for (MessageQueue mq : pause ? Collections.<MessageQueue>emptyList() : allocate(subscription.getKey())) {
                        if (busyQueues.add(mq) && !pullOnce(mq, subscription.getValue())) {
                            busyQueues.remove(mq);
                        }
                    }
                }
                // Polls at least every 10 ms, even with pullInterval 0; RocketMQ instead has the
                // broker hold each pull until messages arrive or a timeout passes.
                Thread.sleep(Math.max(defaultMQPushConsumer.getPullInterval(), 10));
            }
        } catch (InterruptedException e) {
            // shut down
        } catch (RuntimeException e) {
            ClientLogger.getLog().error("pull thread of " + defaultMQPushConsumer.getConsumerGroup() + " failed", e);
        }
    }

    private boolean pullOnce(final MessageQueue mq, final String subExpression) {
        long offset = offsetStore.readOffset(mq, true);
        if (offset < 0) {
            offset = firstOffset(mq);
            offsetStore.updateOffset(mq, offset, false);
        }
        final List<MessageExt> msgs = LocalBroker.get(mq, offset, defaultMQPushConsumer.getPullBatchSize());
        if (msgs.isEmpty()) {
            return false;
        }
        consumeExecutor.execute(new Runnable() {
            public void run() {
                try {
                    consume(mq, msgs, subExpression);
                } catch (RuntimeException e) {
                    ClientLogger.getLog().error("consume of " + mq + " failed", e);
                } finally {
                    busyQueues.remove(mq);
                }
            }
        });
        return true;
    }

    private long firstOffset(MessageQueue mq) {
        switch (defaultMQPushConsumer.getConsumeFromWhere()) {
            case CONSUME_FROM_FIRST_OFFSET:
                return 0;
            case CONSUME_FROM_TIMESTAMP:
                try {
                    return LocalBroker.searchOffset(mq,
                        new SimpleDateFormat("yyyyMMddHHmmss").parse(defaultMQPushConsumer.getConsumeTimestamp()).getTime());
                } catch (ParseException e) {
                    ClientLogger.getLog().warn("bad consumeTimestamp " + defaultMQPushConsumer.getConsumeTimestamp());
                    return LocalBroker.maxOffset(mq);
                }
            default:
                return mq.getTopic().startsWith(MixAll.RETRY_GROUP_TOPIC_PREFIX) ? 0 : LocalBroker.maxOffset(mq);
        }
    }

    private void consume(MessageQueue mq, List<MessageExt> msgs, String subExpression) {
        long nextOffset = msgs.get(msgs.size() - 1).getQueueOffset() + 1;
        List<MessageExt> matched = matchTags(msgs, subExpression);
        runFilterHooks(mq, matched);
        int batchSize = Math.max(1, defaultMQPushConsumer.getConsumeMessageBatchMaxSize());
        for (int i = 0; i < matched.size() && running; i += batchSize) {
            List<MessageExt> batch = new ArrayList<MessageExt>(matched.subList(i, Math.min(matched.size(), i + batchSize)));
            if (consumeBatch(mq, batch)) {
                continue;
            }
            if (defaultMQPushConsumer.getMessageListener() instanceof MessageListenerOrderly) {
                nextOffset = batch.get(0).getQueueOffset();
                try {
                    // Waits a fixed second; a suspend time the listener sets on its
                    // ConsumeOrderlyContext is never read, unlike RocketMQ, which honours it.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                break;
            }
            // Failed messages are sent back in every message model; RocketMQ sends them back only
            // when clustering and drops those of a broadcasting consumer with a warning.
            for (MessageExt msg : batch) {
                LocalBroker.sendBack(defaultMQPushConsumer.getConsumerGroup(), msg);
            }
        }
        if (running) {
            offsetStore.updateOffset(mq, nextOffset, false);
        }
    }

    private boolean consumeBatch(MessageQueue mq, List<MessageExt> batch) {
        ConsumeMessageContext context = new ConsumeMessageContext(defaultMQPushConsumer.getConsumerGroup(), batch, mq);
        for (ConsumeMessageHook hook : consumeMessageHookList) {
            hook.consumeMessageBefore(context);
        }
        MessageListener listener = defaultMQPushConsumer.getMessageListener();
        Object status;
        try {
            if (listener instanceof MessageListenerOrderly) {
                status = ((MessageListenerOrderly) listener).consumeMessage(batch, new ConsumeOrderlyContext(mq));
            } else {
                // The context is not read after the call, so an ackIndex the listener sets is
                // ignored and CONSUME_SUCCESS counts the whole batch as done; RocketMQ sends back
                // the messages after ackIndex.
                status = ((MessageListenerConcurrently) listener).consumeMessage(batch, new ConsumeConcurrentlyContext(mq));
            }
        } catch (Throwable e) {
            ClientLogger.getLog().warn("listener of " + defaultMQPushConsumer.getConsumerGroup() + " threw", e);
            status = "EXCEPTION";
        }
        context.setSuccess(status == ConsumeConcurrentlyStatus.CONSUME_SUCCESS || status == ConsumeOrderlyStatus.SUCCESS);
        context.setStatus(String.valueOf(status));
        for (ConsumeMessageHook hook : consumeMessageHookList) {
            hook.consumeMessageAfter(context);
        }
        return context.isSuccess();
    }
}
