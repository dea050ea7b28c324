package com.alibaba.rocketmq.client.consumer.store;

import com.alibaba.rocketmq.common.message.MessageQueue;

/**
 * Stand-in: where a consumer keeps how far it has consumed each queue.
 */
public interface OffsetStore {
    void updateOffset(final MessageQueue mq, final long offset, final boolean increaseOnly);

    /**
     * The offset, or -1 when none is kept.
     */
    long readOffset(final MessageQueue mq, final boolean fromStore);
}
