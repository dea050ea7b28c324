/*
 * The send and consume hooks share these property keys; renaming one separates new consumers from
 * messages sent under the old name.
 */
package com.taobao.mqtrace.common;

/**
 * 消息轨迹的常量：随消息从生产者传到消费者的EagleEye上下文属性名
 */
public interface MQTraceConstants {
    String TRACE_ID = "eagleTraceId";

    String RPC_ID = "eagleRpcId";
}
