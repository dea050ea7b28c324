package com.alibaba.rocketmq.client.impl.consumer;

import com.alibaba.rocketmq.broker.LocalBroker;
import com.alibaba.rocketmq.client.consumer.DefaultMQPullConsumer;
import com.alibaba.rocketmq.client.consumer.MessageQueueListener;
import com.alibaba.rocketmq.client.consumer.PullCallback;
import com.alibaba.rocketmq.client.consumer.PullResult;
import com.alibaba.rocketmq.client.consumer.PullStatus;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.log.ClientLogger;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the pull consumer's impl: pulls from the in-JVM broker, through the subscription and
 * filter hooks; asynchronous pulls run on the callback threads; every second the queues of each
 * registered topic are rebalanced, and the message queue listener told of a change.
 */
public class DefaultMQPullConsumerImpl extends AbstractConsumerImpl {
    private final DefaultMQPullConsumer defaultMQPullConsumer;
    private final Map<String, Set<MessageQueue>> divided = new ConcurrentHashMap<String, Set<MessageQueue>>();
    private ScheduledExecutorService executor;

    public DefaultMQPullConsumerImpl(DefaultMQPullConsumer defaultMQPullConsumer) {
        super(defaultMQPullConsumer);
        this.defaultMQPullConsumer = defaultMQPullConsumer;
    }

    public synchronized void start() throws MQClientException {
        super.start();
        executor = Executors.newScheduledThreadPool(Math.max(1, defaultMQPullConsumer.getClientCallbackExecutorThreads()),
            new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "PullConsumer-" + defaultMQPullConsumer.getConsumerGroup());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        // Rebalances at once and then every second; RocketMQ's rebalance service by default waits
        // twenty seconds between rounds.
        executor.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                rebalance();
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public synchronized void shutdown() {
        if (running) {
            super.shutdown();
            executor.shutdownNow();
        }
    }

    private void rebalance() {
        try {
            List<String> topics;
            synchronized (defaultMQPullConsumer.getRegisterTopics()) {
                topics = new ArrayList<String>(defaultMQPullConsumer.getRegisterTopics());
            }
            for (String topic : topics) {
                Set<MessageQueue> now = new TreeSet<MessageQueue>(allocate(topic));
                MessageQueueListener listener = defaultMQPullConsumer.getMessageQueueListener();
                if (!now.equals(divided.put(topic, now)) && listener != null) {
                    listener.messageQueueChanged(topic, new TreeSet<MessageQueue>(LocalBroker.queues(topic)), now);
                }
            }
        } catch (RuntimeException e) {
            ClientLogger.getLog().error("rebalance of " + defaultMQPullConsumer.getConsumerGroup() + " failed", e);
        }
    }

    /**
     * Waits up to blockMillis for a message at the offset; what is found passes the subscription
     * (none left: NO_MATCHED_MSG) and then the filter hooks.
     */
    public PullResult pull(MessageQueue mq, String subExpression, long offset, int maxNums, long blockMillis)
        throws MQClientException, InterruptedException {
        checkRunning();
        if (mq == null || offset < 0 || maxNums <= 0) {
            throw new MQClientException(-1, "pull needs a queue, an offset >= 0 and maxNums > 0");
        }
        LocalBroker.awaitMessage(mq, offset, blockMillis);
        long maxOffset = LocalBroker.maxOffset(mq);
        if (offset > maxOffset) {
            // minOffset is 0 in every result of this method, where RocketMQ reports the queue's
            // lowest offset the broker still keeps.
            return new PullResult(PullStatus.OFFSET_ILLEGAL, maxOffset, 0, maxOffset, null);
        }
        List<MessageExt> found = LocalBroker.get(mq, offset, maxNums);
        if (found.isEmpty()) {
            return new PullResult(PullStatus.NO_NEW_MSG, offset, 0, maxOffset, null);
        }
        long nextBeginOffset = found.get(found.size() - 1).getQueueOffset() + 1;
        List<MessageExt> matched = matchTags(found, subExpression);
        if (matched.isEmpty()) {
            return new PullResult(PullStatus.NO_MATCHED_MSG, nextBeginOffset, 0, maxOffset, null);
        }
        runFilterHooks(mq, matched);
        return new PullResult(PullStatus.FOUND, nextBeginOffset, 0, maxOffset, matched);
    }

    public void pull(final MessageQueue mq, final String subExpression, final long offset, final int maxNums,
        final long blockMillis, final PullCallback pullCallback) throws MQClientException {
        checkRunning();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    pullCallback.onSuccess(pull(mq, subExpression, offset, maxNums, blockMillis));
                } catch (Throwable e) {
                    pullCallback.onException(e);
                }
            }
        });
    }

    public void updateConsumeOffset(MessageQueue mq, long offset) throws MQClientException {
        checkRunning();
        offsetStore.updateOffset(mq, offset, false);
    }

    public long fetchConsumeOffset(MessageQueue mq, boolean fromStore) throws MQClientException {
        checkRunning();
        return offsetStore.readOffset(mq, fromStore);
    }

    public Set<MessageQueue> fetchMessageQueuesInBalance(String topic) throws MQClientException {
        checkRunning();
        // Allocates anew on each call, where RocketMQ returns the queues held since its last
        // rebalance, so the results can differ between rounds.
        return new TreeSet<MessageQueue>(allocate(topic));
    }
}
