/*
 * Only the group, message and unit mode, set once; RocketMQ's context has more fields and setters.
 */
package com.alibaba.rocketmq.client.hook;

import com.alibaba.rocketmq.common.message.Message;

/**
 * Stand-in for what a check-forbidden hook sees of one send.
 */
public class CheckForbiddenContext {
    private final String group;
    private final Message message;
    private final boolean unitMode;

    public CheckForbiddenContext(String group, Message message, boolean unitMode) {
        this.group = group;
        this.message = message;
        this.unitMode = unitMode;
    }

    public String getGroup() {
        return group;
    }

    public Message getMessage() {
        return message;
    }

    public boolean isUnitMode() {
        return unitMode;
    }
}
