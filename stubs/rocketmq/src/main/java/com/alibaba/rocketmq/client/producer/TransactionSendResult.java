package com.alibaba.rocketmq.client.producer;

/**
 * Stand-in for the answer to a transactional send, which this project's producer refuses.
 */
public class TransactionSendResult extends SendResult {
}
