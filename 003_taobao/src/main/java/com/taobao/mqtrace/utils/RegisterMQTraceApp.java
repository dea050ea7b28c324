/*
 * Writes one self-log line with the trace switch state the first time register is called in a
 * class loader; every later call does nothing.
 */
package com.taobao.mqtrace.utils;

import com.taobao.eagleeye.EagleEye;
import com.taobao.mqtrace.common.MQTraceLogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 每个JVM注册一次消息轨迹：在第一条消息之前加载轨迹开关(并监听其变化)，并记入EagleEye的self log
 */
public class RegisterMQTraceApp {
    private static final AtomicBoolean registered = new AtomicBoolean(false);

    public static void register() {
        if (registered.compareAndSet(false, true)) {
            EagleEye.selfLog("[INFO] MQ trace registered, trace log switch on: " + MQTraceLogUtils.isTraceLogOn(null));
        }
    }
}
