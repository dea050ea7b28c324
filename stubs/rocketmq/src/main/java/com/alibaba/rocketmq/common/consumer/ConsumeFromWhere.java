package com.alibaba.rocketmq.common.consumer;

/**
 * Stand-in: where a consumer group with no stored offset starts in a queue.
 */
public enum ConsumeFromWhere {
    CONSUME_FROM_LAST_OFFSET,
    CONSUME_FROM_FIRST_OFFSET,
    CONSUME_FROM_TIMESTAMP
}
