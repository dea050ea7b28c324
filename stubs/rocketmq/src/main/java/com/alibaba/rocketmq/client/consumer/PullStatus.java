package com.alibaba.rocketmq.client.consumer;

/**
 * Stand-in: how a pull ended.
 */
public enum PullStatus {
    FOUND,
    NO_NEW_MSG,
    NO_MATCHED_MSG,
    OFFSET_ILLEGAL
}
