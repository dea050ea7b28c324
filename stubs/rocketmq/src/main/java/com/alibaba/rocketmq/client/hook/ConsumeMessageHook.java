package com.alibaba.rocketmq.client.hook;

/**
 * Stand-in: called before and after the listener consumes each batch.
 */
public interface ConsumeMessageHook {
    String hookName();

    void consumeMessageBefore(final ConsumeMessageContext context);

    void consumeMessageAfter(final ConsumeMessageContext context);
}
