package com.alibaba.rocketmq.client.hook;

/**
 * Stand-in: called before and after each send of the producer it is registered on.
 */
public interface SendMessageHook {
    String hookName();

    void sendMessageBefore(final SendMessageContext context);

    void sendMessageAfter(final SendMessageContext context);
}
