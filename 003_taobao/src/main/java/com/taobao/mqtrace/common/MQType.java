/*
 * Names the messaging system a trace belongs to; METAQ is its only value.
 */
package com.taobao.mqtrace.common;

/**
 * 消息中间件的类型
 */
public enum MQType {
    METAQ
}
