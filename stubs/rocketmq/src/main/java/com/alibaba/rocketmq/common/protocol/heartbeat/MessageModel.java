package com.alibaba.rocketmq.common.protocol.heartbeat;

/**
 * Stand-in: clustering shares a group's queues among its consumers, broadcasting gives every
 * consumer every queue.
 */
public enum MessageModel {
    BROADCASTING,
    CLUSTERING
}
