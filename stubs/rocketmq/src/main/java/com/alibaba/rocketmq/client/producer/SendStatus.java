package com.alibaba.rocketmq.client.producer;

/**
 * Stand-in: how a send ended; the in-JVM broker stores every message it takes at once.
 */
public enum SendStatus {
    /**
     * Only SEND_OK here; RocketMQ also has FLUSH_DISK_TIMEOUT, FLUSH_SLAVE_TIMEOUT and
     * SLAVE_NOT_AVAILABLE.
     */
    SEND_OK
}
