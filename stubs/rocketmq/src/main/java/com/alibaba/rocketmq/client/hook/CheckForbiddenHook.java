package com.alibaba.rocketmq.client.hook;

import com.alibaba.rocketmq.client.exception.MQClientException;

/**
 * Stand-in: asked before each send whether the message may go; throwing refuses it.
 */
public interface CheckForbiddenHook {
    String hookName();

    void checkForbidden(final CheckForbiddenContext context) throws MQClientException;
}
