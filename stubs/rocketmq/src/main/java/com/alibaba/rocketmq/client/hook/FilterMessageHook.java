package com.alibaba.rocketmq.client.hook;

/**
 * Stand-in: sees each batch of messages a consumer takes, and may remove messages from it.
 */
public interface FilterMessageHook {
    String hookName();

    void filterMessage(final FilterMessageContext context);
}
