/*
 * Mutable record of one message's trace fields, filled by the send and consume hooks and read by
 * the trace logger. The send hook fills topic, keys and hosts before sending, and msgId, queue and
 * offset from the send result afterwards. The consume hook fills everything in one step from the
 * received message. Primitive fields default to 0, so a value that was never set looks the same as
 * a real 0.
 */
package com.taobao.mqtrace.common;

import java.util.Map;

/**
 * 一条消息的轨迹信息
 */
public class MQTraceBean {
    private String topic;
    private String msgId;
    private String originMsgId;
    private String tags;
    private String keys;
    private String buyerId;
    private String transferFlag;
    private String correctionFlag;
    /**
     * Length of the body byte array, not of the text, so multi-byte characters count more than
     * once.
     */
    private int bodyLength;
    /**
     * On sending this is the born host; on consuming it is the consumer's own local host.
     */
    private String clientHost;
    private String bornHost;
    private String storeHost;
    /**
     * The store timestamp, in milliseconds; only the consume hook sets it, so sending traces keep
     * 0.
     */
    private long storeTime;
    private String brokerName;
    /**
     * On sending both come from the send result; after a failed send both stay 0, which looks the
     * same as queue 0 at offset 0.
     */
    private int queueId;
    private long offset;
    /**
     * Reconsume count from the message; sending traces keep 0.
     */
    private int retryTimes;
    private Map<String, String> props;
    /**
     * Together with rpcId, taken from EagleEye on sending and read back from the message
     * properties on consuming, so the two sides carry matching ids.
     */
    private String traceId;
    private String rpcId;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getOriginMsgId() {
        return originMsgId;
    }

    public void setOriginMsgId(String originMsgId) {
        this.originMsgId = originMsgId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getTransferFlag() {
        return transferFlag;
    }

    public void setTransferFlag(String transferFlag) {
        this.transferFlag = transferFlag;
    }

    public String getCorrectionFlag() {
        return correctionFlag;
    }

    public void setCorrectionFlag(String correctionFlag) {
        this.correctionFlag = correctionFlag;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public String getClientHost() {
        return clientHost;
    }

    public void setClientHost(String clientHost) {
        this.clientHost = clientHost;
    }

    public String getBornHost() {
        return bornHost;
    }

    public void setBornHost(String bornHost) {
        this.bornHost = bornHost;
    }

    public String getStoreHost() {
        return storeHost;
    }

    public void setStoreHost(String storeHost) {
        this.storeHost = storeHost;
    }

    public long getStoreTime() {
        return storeTime;
    }

    public void setStoreTime(long storeTime) {
        this.storeTime = storeTime;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public int getQueueId() {
        return queueId;
    }

    public void setQueueId(int queueId) {
        this.queueId = queueId;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getRpcId() {
        return rpcId;
    }

    public void setRpcId(String rpcId) {
        this.rpcId = rpcId;
    }
}
