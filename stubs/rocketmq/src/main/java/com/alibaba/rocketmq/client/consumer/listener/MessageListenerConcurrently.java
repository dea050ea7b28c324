package com.alibaba.rocketmq.client.consumer.listener;

import com.alibaba.rocketmq.common.message.MessageExt;

import java.util.List;

/**
 * Stand-in: consumes batches from several queues at once; RECONSUME_LATER sends the batch back to be
 * delivered again.
 */
public interface MessageListenerConcurrently extends MessageListener {
    ConsumeConcurrentlyStatus consumeMessage(final List<MessageExt> msgs, final ConsumeConcurrentlyContext context);
}
