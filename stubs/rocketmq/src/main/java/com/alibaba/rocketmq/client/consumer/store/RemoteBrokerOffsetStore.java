package com.alibaba.rocketmq.client.consumer.store;

import com.alibaba.rocketmq.broker.LocalBroker;
import com.alibaba.rocketmq.common.message.MessageQueue;

/**
 * Stand-in for the offset store kept by the broker for a consumer group (a clustering group shares
 * it; a broadcasting consumer has its own). Offsets are written to the in-JVM broker at once, so the
 * store and the local copy never differ.
 */
public class RemoteBrokerOffsetStore implements OffsetStore {
    private final String key;

    public RemoteBrokerOffsetStore(String key) {
        this.key = key;
    }

    public synchronized void updateOffset(MessageQueue mq, long offset, boolean increaseOnly) {
        if (!increaseOnly || offset > LocalBroker.readOffset(key, mq)) {
            LocalBroker.updateOffset(key, mq, offset);
        }
    }

    public long readOffset(MessageQueue mq, boolean fromStore) {
        return LocalBroker.readOffset(key, mq);
    }
}
