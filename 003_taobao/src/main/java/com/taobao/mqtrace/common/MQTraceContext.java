/*
 * Mutable state for one send or one consumed batch, created in a hook's before step and completed
 * in its after step. The hook stores it between the two steps on the send or consume context, and
 * the trace logger reads it at the end.
 */
package com.taobao.mqtrace.common;

import java.util.List;

/**
 * 一次发送或一批消费的轨迹上下文
 */
public class MQTraceContext {
    private String group;
    /**
     * A single bean for a send and one bean per message for a consumed batch.
     */
    private List<MQTraceBean> traceBeans;
    /**
     * Set in the before step in milliseconds; costTime is the after step's time minus this value.
     */
    private long timeStamp;
    private long costTime;
    /**
     * Stays false when a send result is missing, because only a result or the consume outcome sets
     * it.
     */
    private boolean success;
    /**
     * The send status name on sending, or the status the consume context reports on consuming.
     */
    private String status;
    /**
     * Set to -1 when a send threw; otherwise it keeps its default of 0.
     */
    private int resultCode;
    private String errorMsg;
    /**
     * Set only by the consume hook, one random UUID per batch.
     */
    private String requestId;
    private boolean clusterTest;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<MQTraceBean> getTraceBeans() {
        return traceBeans;
    }

    public void setTraceBeans(List<MQTraceBean> traceBeans) {
        this.traceBeans = traceBeans;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isClusterTest() {
        return clusterTest;
    }

    public void setClusterTest(boolean clusterTest) {
        this.clusterTest = clusterTest;
    }
}
