/*
 * Records consumption traces in two steps around each consumed batch. Before consumption it builds
 * one trace bean per message from the message, its queue and the trace properties the send hook
 * wrote into it, wraps them in a context stored on the consume context, and logs the before line.
 * After consumption it takes that same context back, adds the outcome and the elapsed time, and
 * logs the after line. The after step depends on the before step having stored the context.
 */
package com.taobao.metaq.client.eagleeye;

import com.alibaba.rocketmq.client.hook.ConsumeMessageContext;
import com.alibaba.rocketmq.client.hook.ConsumeMessageHook;
import com.alibaba.rocketmq.common.MixAll;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.taobao.mqtrace.common.MQTraceBean;
import com.taobao.mqtrace.common.MQTraceConstants;
import com.taobao.mqtrace.common.MQTraceContext;
import com.taobao.mqtrace.common.MQTraceLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 消费消息的轨迹：消费前每条消息一条subBefore轨迹，消费后补上结果和耗时打印subAfter轨迹。
 * traceId和rpcId取自生产者放进消息的EagleEye上下文。
 */
public class ConsumeMessageHookImpl implements ConsumeMessageHook {

    @Override
    public String hookName() {
        return "EagleEyeConsumeMessageHook";
    }

    @Override
    public void consumeMessageBefore(ConsumeMessageContext context) {
        List<MQTraceBean> traceBeans = new ArrayList<MQTraceBean>();
        for (MessageExt msg : context.getMsgList()) {
            MQTraceBean traceBean = new MQTraceBean();
            traceBean.setTopic(msg.getTopic());
            traceBean.setMsgId(msg.getMsgId());
            traceBean.setTags(msg.getTags());
            traceBean.setKeys(msg.getKeys());
            traceBean.setBuyerId(msg.getBuyerId());
            // Every message needs a non-null body, or this line throws NullPointerException and no
            // context gets stored.
            traceBean.setBodyLength(msg.getBody().length);
            // The local host of this consumer, not the producer's address, which goes into
            // bornHost.
            traceBean.setClientHost(MixAll.Localhost);
            traceBean.setBornHost(msg.getBornHost());
            traceBean.setStoreHost(msg.getStoreHost());
            traceBean.setStoreTime(msg.getStoreTimestamp());
            // Taken from the context's queue, so every bean in the batch gets the same broker
            // name.
            traceBean.setBrokerName(context.getMq().getBrokerName());
            traceBean.setQueueId(msg.getQueueId());
            traceBean.setOffset(msg.getQueueOffset());
            traceBean.setRetryTimes(msg.getReconsumeTimes());
            // These are null when the message was sent without the send hook adding the
            // properties.
            traceBean.setTraceId(msg.getUserProperty(MQTraceConstants.TRACE_ID));
            traceBean.setRpcId(msg.getUserProperty(MQTraceConstants.RPC_ID));
            traceBeans.add(traceBean);
        }
        MQTraceContext traceContext = new MQTraceContext();
        traceContext.setGroup(context.getConsumerGroup());
        traceContext.setTraceBeans(traceBeans);
        // A fresh random id per batch; the before and after log lines share it through the stored
        // context.
        traceContext.setRequestId(UUID.randomUUID().toString());
        // Start time for the after step: if this is 1000 and consumption ends at 1250, costTime
        // becomes 250 ms.
        traceContext.setTimeStamp(System.currentTimeMillis());
        context.setMqTraceContext(traceContext);
        MQTraceLogUtils.traceBeforeSubMessages(traceContext);
    }

    @Override
    public void consumeMessageAfter(ConsumeMessageContext context) {
        MQTraceContext traceContext = (MQTraceContext) context.getMqTraceContext();
        // No context means the before step did not run or did not finish, so nothing is logged for
        // this batch.
        if (traceContext == null) {
            return;
        }
        traceContext.setSuccess(context.isSuccess());
        traceContext.setStatus(context.getStatus());
        traceContext.setCostTime(System.currentTimeMillis() - traceContext.getTimeStamp());
        MQTraceLogUtils.traceAfterSubMessages(traceContext);
    }
}
