package com.alibaba.rocketmq.broker;

import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.common.MixAll;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The broker and name server of the message-queue stand-in, kept in the JVM: topics with their
 * queues of messages, consumed offsets per consumer group, the started consumers of each group, and
 * the name server's KV namespaces. putKVConfig plays the operator's part of filling a namespace.
 */
public class LocalBroker {
    public static final String BROKER_NAME = "local-broker";
    public static final String STORE_HOST = "127.0.0.1:10911";
    public static final int DEFAULT_TOPIC_QUEUE_NUMS = 4;

    private static final Object lock = new Object();
    private static final Map<String, List<List<MessageExt>>> topics = new HashMap<String, List<List<MessageExt>>>();
    private static final Map<String, MessageExt> messages = new HashMap<String, MessageExt>();
    private static final Map<String, Long> offsets = new HashMap<String, Long>();
    private static final Map<String, TreeSet<String>> consumers = new HashMap<String, TreeSet<String>>();
    private static final Map<String, HashMap<String, String>> kvConfig = new HashMap<String, HashMap<String, String>>();

    /**
     * Creates the topic with the given number of queues; an existing topic gains queues up to it.
     */
    public static void createTopic(String topic, int queueNums) {
        synchronized (lock) {
            List<List<MessageExt>> queues = topics.get(topic);
            if (queues == null) {
                queues = new ArrayList<List<MessageExt>>();
                topics.put(topic, queues);
            }
            while (queues.size() < queueNums) {
                queues.add(new ArrayList<MessageExt>());
            }
        }
    }

    /**
     * The topic's queues in order; none for a topic that does not exist.
     */
    public static List<MessageQueue> queues(String topic) {
        synchronized (lock) {
            List<MessageQueue> result = new ArrayList<MessageQueue>();
            List<List<MessageExt>> queues = topics.get(topic);
            for (int i = 0; queues != null && i < queues.size(); i++) {
                result.add(new MessageQueue(topic, BROKER_NAME, i));
            }
            return result;
        }
    }

    /**
     * Stores a copy of the message at the end of the queue and wakes the pulls waiting for it.
     */
    public static MessageExt put(MessageQueue mq, Message msg, String bornHost) {
        synchronized (lock) {
            List<MessageExt> queue = topics.get(mq.getTopic()).get(mq.getQueueId());
            MessageExt stored = new MessageExt(msg);
            // The id is random here; a RocketMQ broker builds it from the store address and the
            // commit-log offset.
            stored.setMsgId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
            stored.setQueueId(mq.getQueueId());
            stored.setQueueOffset(queue.size());
            stored.setBornHost(bornHost);
            stored.setStoreHost(STORE_HOST);
            stored.setStoreTimestamp(System.currentTimeMillis());
            if (stored.getBornTimestamp() == 0) {
                stored.setBornTimestamp(stored.getStoreTimestamp());
            }
            queue.add(stored);
            messages.put(stored.getMsgId(), stored);
            lock.notifyAll();
            return new MessageExt(stored);
        }
    }

    /**
     * Puts the message in the group's retry topic, to be consumed again with one more reconsume.
     */
    public static void sendBack(String consumerGroup, MessageExt msg) {
        // Unlike a RocketMQ broker, the message goes back at once with no delay level, and never
        // moves to a %DLQ% topic however often it is retried.
        String retryTopic = MixAll.RETRY_GROUP_TOPIC_PREFIX + consumerGroup;
        createTopic(retryTopic, 1);
        MessageExt retry = new MessageExt(msg);
        retry.setReconsumeTimes(msg.getReconsumeTimes() + 1);
        put(new MessageQueue(retryTopic, BROKER_NAME, 0), retry, msg.getBornHost());
    }

    /**
     * Copies of at most maxNums messages from the offset on.
     */
    public static List<MessageExt> get(MessageQueue mq, long offset, int maxNums) {
        synchronized (lock) {
            List<MessageExt> queue = queue(mq);
            List<MessageExt> result = new ArrayList<MessageExt>();
            for (long i = Math.max(offset, 0); i < queue.size() && result.size() < maxNums; i++) {
                result.add(new MessageExt(queue.get((int) i)));
            }
            return result;
        }
    }

    /**
     * Waits until the queue holds a message at the offset, or the time is up.
     */
    public static void awaitMessage(MessageQueue mq, long offset, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            for (long left = timeoutMillis; maxOffset(mq) <= offset && left > 0;
                 left = deadline - System.currentTimeMillis()) {
                lock.wait(left);
            }
        }
    }

    public static long maxOffset(MessageQueue mq) {
        synchronized (lock) {
            return queue(mq).size();
        }
    }

    /**
     * The offset of the first message stored at or after the time, or the max offset.
     */
    public static long searchOffset(MessageQueue mq, long timestamp) {
        synchronized (lock) {
            List<MessageExt> queue = queue(mq);
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getStoreTimestamp() >= timestamp) {
                    return i;
                }
            }
            return queue.size();
        }
    }

    public static MessageExt viewMessage(String msgId) {
        synchronized (lock) {
            MessageExt msg = messages.get(msgId);
            return msg == null ? null : new MessageExt(msg);
        }
    }

    /**
     * Messages of the topic whose keys hold the key, stored in the time range.
     */
    public static List<MessageExt> queryMessage(String topic, String key, int maxNum, long begin, long end) {
        synchronized (lock) {
            List<MessageExt> result = new ArrayList<MessageExt>();
            for (MessageExt msg : messages.values()) {
                // Any substring of the keys matches here, so key "12" finds keys "A123"; RocketMQ
                // matches only a whole key of the space-separated list.
                if (result.size() < maxNum && msg.getTopic().equals(topic) && msg.getKeys() != null
                    && msg.getKeys().contains(key) && msg.getStoreTimestamp() >= begin && msg.getStoreTimestamp() <= end) {
                    result.add(new MessageExt(msg));
                }
            }
            return result;
        }
    }

    private static List<MessageExt> queue(MessageQueue mq) {
        List<List<MessageExt>> queues = topics.get(mq.getTopic());
        if (queues == null || mq.getQueueId() < 0 || mq.getQueueId() >= queues.size()) {
            return Collections.emptyList();
        }
        return queues.get(mq.getQueueId());
    }

    /**
     * The stored offset of the key's queue, or -1.
     */
    public static long readOffset(String key, MessageQueue mq) {
        synchronized (lock) {
            Long offset = offsets.get(key + "@" + mq);
            return offset == null ? -1 : offset;
        }
    }

    public static void updateOffset(String key, MessageQueue mq, long offset) {
        synchronized (lock) {
            offsets.put(key + "@" + mq, offset);
        }
    }

    /**
     * Records a started consumer of the group; a client id may be started once per group.
     */
    public static void registerConsumer(String group, String clientId) throws MQClientException {
        synchronized (lock) {
            if (!consumers.containsKey(group)) {
                consumers.put(group, new TreeSet<String>());
            }
            if (!consumers.get(group).add(clientId)) {
                throw new MQClientException(-1, "The consumer group[" + group + "] has been created before with client id "
                    + clientId + ", specify another name please.");
            }
        }
    }

    public static void unregisterConsumer(String group, String clientId) {
        synchronized (lock) {
            if (consumers.containsKey(group)) {
                consumers.get(group).remove(clientId);
            }
        }
    }

    /**
     * The client ids of the group's started consumers, sorted.
     */
    public static List<String> consumerIds(String group) {
        synchronized (lock) {
            return consumers.containsKey(group) ? new ArrayList<String>(consumers.get(group)) : new ArrayList<String>();
        }
    }

    public static void putKVConfig(String namespace, String key, String value) {
        synchronized (lock) {
            if (!kvConfig.containsKey(namespace)) {
                kvConfig.put(namespace, new HashMap<String, String>());
            }
            kvConfig.get(namespace).put(key, value);
        }
    }

    /**
     * A copy of the namespace's table, or null when there is no such namespace.
     */
    public static HashMap<String, String> getKVList(String namespace) {
        synchronized (lock) {
            HashMap<String, String> table = kvConfig.get(namespace);
            return table == null ? null : new HashMap<String, String>(table);
        }
    }
}
