package com.alibaba.rocketmq.client.consumer.listener;

import com.alibaba.rocketmq.common.message.MessageExt;

import java.util.List;

/**
 * Stand-in: consumes each queue in order; SUSPEND_CURRENT_QUEUE_A_MOMENT takes the batch again later.
 */
public interface MessageListenerOrderly extends MessageListener {
    ConsumeOrderlyStatus consumeMessage(final List<MessageExt> msgs, final ConsumeOrderlyContext context);
}
