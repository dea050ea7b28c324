/*
 * Records sending traces in two steps around each send. Before sending it builds one trace bean
 * from the message and the current EagleEye traceId and rpcId, writes those ids into the message's
 * user properties, and stores a context on the send context. After sending it fills in the
 * broker's answer or the exception and logs one line. Only the after step writes a log.
 */
package com.taobao.metaq.client.eagleeye;

import com.alibaba.rocketmq.client.hook.SendMessageContext;
import com.alibaba.rocketmq.client.hook.SendMessageHook;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.message.Message;
import com.taobao.eagleeye.EagleEye;
import com.taobao.mqtrace.common.MQTraceBean;
import com.taobao.mqtrace.common.MQTraceConstants;
import com.taobao.mqtrace.common.MQTraceContext;
import com.taobao.mqtrace.common.MQTraceLogUtils;

import java.util.Collections;

/**
 * 发送消息的轨迹：发送前记下消息并把EagleEye上下文放进消息，发送后补上结果并打印pubAfter轨迹
 */
public class SendMessageHookImpl implements SendMessageHook {

    @Override
    public String hookName() {
        return "EagleEyeSendMessageHook";
    }

    @Override
    public void sendMessageBefore(SendMessageContext context) {
        Message msg = context.getMessage();
        MQTraceBean traceBean = new MQTraceBean();
        traceBean.setTopic(msg.getTopic());
        traceBean.setTags(msg.getTags());
        traceBean.setKeys(msg.getKeys());
        traceBean.setBuyerId(msg.getBuyerId());
        // The message body must not be null here, or this line throws NullPointerException before
        // any context is stored.
        traceBean.setBodyLength(msg.getBody().length);
        // Client host and born host are both the born host from the send context.
        traceBean.setClientHost(context.getBornHost());
        traceBean.setBornHost(context.getBornHost());
        traceBean.setTraceId(EagleEye.getTraceId());
        traceBean.setRpcId(EagleEye.getRpcId());
        // This must happen before the send so the ids travel with the message; the consume hook
        // reads them back under the same constant names.
        msg.putUserProperty(MQTraceConstants.TRACE_ID, traceBean.getTraceId());
        msg.putUserProperty(MQTraceConstants.RPC_ID, traceBean.getRpcId());

        MQTraceContext traceContext = new MQTraceContext();
        traceContext.setGroup(context.getProducerGroup());
        // An immutable list holding exactly one bean; the after step reads it by index 0.
        traceContext.setTraceBeans(Collections.singletonList(traceBean));
        // No requestId is set on the send path, unlike the consume path.
        traceContext.setTimeStamp(System.currentTimeMillis());
        context.setMqTraceContext(traceContext);
    }

    @Override
    public void sendMessageAfter(SendMessageContext context) {
        MQTraceContext traceContext = (MQTraceContext) context.getMqTraceContext();
        if (traceContext == null) {
            return;
        }
        MQTraceBean traceBean = traceContext.getTraceBeans().get(0);
        traceContext.setCostTime(System.currentTimeMillis() - traceContext.getTimeStamp());
        SendResult sendResult = context.getSendResult();
        // A null send result leaves msgId, broker, queue and store host unset and success at its
        // default false.
        if (sendResult != null) {
            traceBean.setMsgId(sendResult.getMsgId());
            traceBean.setBrokerName(sendResult.getMessageQueue().getBrokerName());
            traceBean.setQueueId(sendResult.getMessageQueue().getQueueId());
            traceBean.setOffset(sendResult.getQueueOffset());
            traceBean.setStoreHost(context.getBrokerAddr());
            // Only SEND_OK counts as success; any other status is recorded by name and still
            // counts as a failure.
            traceContext.setSuccess(sendResult.getSendStatus() == SendStatus.SEND_OK);
            traceContext.setStatus(sendResult.getSendStatus().name());
        }
        // resultCode stays at 0 unless the send threw, in which case it becomes -1 together with
        // the exception text.
        if (context.getException() != null) {
            traceContext.setResultCode(-1);
            traceContext.setErrorMsg(context.getException().toString());
        }
        // Logs once for every send whose before step ran, whether the send succeeded or not.
        MQTraceLogUtils.pubAfterTraceLog(traceContext);
    }
}
