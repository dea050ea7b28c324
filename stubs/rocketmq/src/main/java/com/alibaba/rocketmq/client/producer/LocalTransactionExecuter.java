package com.alibaba.rocketmq.client.producer;

/**
 * Stand-in for the local branch of a transactional send, which this project's producer refuses.
 */
public interface LocalTransactionExecuter {
}
