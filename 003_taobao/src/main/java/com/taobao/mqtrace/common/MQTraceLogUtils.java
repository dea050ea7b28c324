package com.taobao.mqtrace.common;

import com.taobao.diamond.client.Diamond;
import com.taobao.diamond.manager.ManagerListenerAdapter;
import com.taobao.eagleeye.EagleEye;
import com.taobao.eagleeye.TraceLogger;
import com.taobao.mqtrace.utils.MixUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MQTraceLogUtils implements MQTraceConstants {
    
    
    public final static TraceLogger subTraceLog = EagleEye.traceLoggerBuilder("subTraceLog")
            .entryDelimiter('\u0002').baseLogFilePath("metaq/mqtrace/subTraceLog.log").maxFileSizeMB(200)
            .maxBackupIndex(5).buildSingleton();
    
    public final static TraceLogger pubTraceLog = EagleEye.traceLoggerBuilder("pubTraceLog")
            .entryDelimiter('\u0002').baseLogFilePath("metaq/mqtrace/pubTraceLog.log").maxFileSizeMB(200)
            .maxBackupIndex(5).buildSingleton();
    

    private static volatile boolean traceLogOn = true;
    private static volatile Set<String> groups = new HashSet<String>();

    static {
        try {
            String configInfo =
                    Diamond.getConfig("traceLogSwitch", "MQ_TRACE", 3000L);
            setTraceLogSwitch(configInfo);
        } catch (IOException e) {

        }
        Diamond.addListener("traceLogSwitch", "MQ_TRACE",
                new ManagerListenerAdapter() {

                    @Override
                    public void receiveConfigInfo(String configInfo) {
                        setTraceLogSwitch(configInfo);
                    }

                });
    }


    private static void setTraceLogSwitch(String configInfo) {
        if (StringUtils.isNotBlank(configInfo)) {
            Properties props = MixUtils.string2Properties(configInfo.trim());
            String value = props.getProperty("switch");
            if (StringUtils.isNotBlank(value)) {
                traceLogOn = Boolean.valueOf(value);
            }
            if (!traceLogOn) {
                value = props.getProperty("groups");
                Set<String> newGroups = new HashSet<String>();
                if (StringUtils.isNotBlank(value)) {
                    final String[] groupArr = value.trim().split(",");
                    newGroups.addAll(Arrays.asList(groupArr));
                }
                groups = newGroups;
            }
        }
    }


    public static boolean isTraceLogOn(String group) {
        return traceLogOn || groups.contains(group);
    }

    public static void pubAfterTraceLog(MQTraceContext ctx) {
        if (MQTraceLogUtils.isTraceLogOn(ctx.getGroup())) {
            final MQTraceBean traceBean = ctx.getTraceBeans().get(0);
            StringBuilder sb = new StringBuilder(256);
            sb.append(ctx.getGroup())
                    .append('\u0001')
                    .append(traceBean.getTopic())
                    .append('\u0001')
                    .append(traceBean.getMsgId())
                    .append('\u0001')
                    .append(MixUtils.replaceNull(traceBean.getOriginMsgId()))
                    .append('\u0001')
                    .append(MixUtils.replaceNull(traceBean.getTags()))
                    .append('\u0001')
                    .append(MixUtils.replaceNull(traceBean.getKeys()))
                    .append('\u0001')
                    .append(MixUtils.replaceNull(traceBean.getBuyerId()))
                    .append('\u0001')
                    .append(MixUtils.replaceNull(traceBean.getTransferFlag()))
                    .append('\u0001')
                    .append(MixUtils.replaceNull(traceBean.getCorrectionFlag()))
                    .append('\u0001')
                    .append(traceBean.getBodyLength())
                    .append('\u0001')
                    .append(traceBean.getClientHost())
                    .append('\u0001')
                    .append(traceBean.getBornHost())
                    .append('\u0001')
                    .append(traceBean.getStoreHost())
                    .append('\u0001')
                    .append(traceBean.getBrokerName())
                    .append('\u0001')
                    .append(traceBean.getQueueId())
                    .append('\u0001')
                    .append(traceBean.getOffset())
                    .append('\u0001')
                    .append(ctx.getCostTime())
                    .append('\u0001')
                    .append(ctx.isSuccess())
                    .append('\u0001')
                    .append(MixUtils.replaceNull(ctx.getStatus()))
                    .append('\u0001')
                    .append(ctx.getResultCode())
                    .append('\u0001')
                    .append(MixUtils.replaceNull(ctx.getErrorMsg()))
                    .append('\u0001')
                    .append(printProps(traceBean.getProps()));

            String traceId = traceBean.getTraceId();
            String rpcId = traceBean.getRpcId();
            int logType = ctx.isClusterTest() ? 1 : 0;

            pubTraceLog.traceWithContext(traceId, rpcId, logType, MQType.METAQ.toString(), "pubAfter").logLine(
                    sb.toString());
        }
    }


    public static void traceBeforeSubMessages(MQTraceContext ctx) {
        if (MQTraceLogUtils.isTraceLogOn(ctx.getGroup())) {
            StringBuilder sb = new StringBuilder(256);
            for (MQTraceBean traceBean : ctx.getTraceBeans()) {
                sb.delete(0, sb.length());
                sb.append(ctx.getGroup())
                        .append('\u0001')
                        .append(traceBean.getTopic())
                        .append('\u0001')
                        .append(traceBean.getMsgId())
                        .append('\u0001')
                        .append(MixUtils.replaceNull(traceBean.getOriginMsgId()))
                        .append('\u0001')
                        .append(ctx.getRequestId())
                        .append('\u0001')
                        .append(MixUtils.replaceNull(traceBean.getTags()))
                        .append('\u0001')
                        .append(MixUtils.replaceNull(traceBean.getKeys()))
                        .append('\u0001')
                        .append(MixUtils.replaceNull(traceBean.getBuyerId()))
                        .append('\u0001')
                        .append(MixUtils.replaceNull(traceBean.getTransferFlag()))
                        .append('\u0001')
                        .append(MixUtils.replaceNull(traceBean.getCorrectionFlag()))
                        .append('\u0001')
                        .append(traceBean.getBodyLength())
                        .append('\u0001')
                        .append(traceBean.getClientHost())
                        .append('\u0001')
                        .append(traceBean.getBornHost())
                        .append('\u0001')
                        .append(traceBean.getStoreHost())
                        .append('\u0001')
                        .append(traceBean.getStoreTime())
                        .append('\u0001')
                        .append(traceBean.getBrokerName())
                        .append('\u0001')
                        .append(traceBean.getQueueId())
                        .append('\u0001')
                        .append(traceBean.getOffset())
                        .append('\u0001')
                        .append(traceBean.getRetryTimes());

                String traceId = traceBean.getTraceId();
                String rpcId = traceBean.getRpcId();

                // 为多播链路处理的RPCID
                String newRpcId = EagleEye.generateMulticastRpcId(rpcId, traceBean.getStoreHost().toString());
                int logType = ctx.isClusterTest() ? 1 : 0;

                subTraceLog.traceWithContext(traceId, newRpcId, logType, "METAQ", "subBefore")
                        .logLine(sb.toString());
            }
        }
    }


    public static void traceAfterSubMessages(MQTraceContext ctx) {
        if (MQTraceLogUtils.isTraceLogOn(ctx.getGroup())) {
            StringBuilder sb = new StringBuilder(256);
            for (MQTraceBean traceBean : ctx.getTraceBeans()) {
                sb.delete(0, sb.length());
                sb.append(ctx.getGroup())
                        .append('\u0001')
                        .append(MixUtils.replaceNull(traceBean.getTopic()))
                        .append('\u0001')
                        .append(MixUtils.replaceNull(traceBean.getMsgId()))
                        .append('\u0001')
                        .append(MixUtils.replaceNull(ctx.getRequestId()))
                        .append('\u0001')
                        .append(traceBean.getClientHost())
                        .append('\u0001')
                        .append(ctx.getCostTime())
                        .append('\u0001')
                        .append(ctx.isSuccess())
                        .append('\u0001')
                        .append(MixUtils.replaceNull(ctx.getStatus()))
                        .append('\u0001')
                        .append(ctx.getResultCode())
                        .append('\u0001')
                        .append(MixUtils.replaceNull(ctx.getErrorMsg()))
                        .append('\u0001')
                        .append(printProps(traceBean.getProps()));

                String traceId = traceBean.getTraceId();
                String rpcId = traceBean.getRpcId();

                // 为多播链路处理的RPCID
                String newRpcId = EagleEye.generateMulticastRpcId(rpcId, traceBean.getStoreHost().toString());
                int logType = ctx.isClusterTest() ? 1 : 0;

                subTraceLog.traceWithContext(traceId, newRpcId, logType, "METAQ", "subAfter").logLine(
                        sb.toString());
            }
        }
    }


    private static String printProps(Map<String, String> props) {
        if (props == null || props.isEmpty()) {
            return "";
        } else {
            final StringBuilder sb = new StringBuilder(256);
            char separator = 3;
            boolean isFirst = true;
            Set<String> keys = props.keySet();
            for (String key : keys) {
                if (!isFirst) {
                    sb.append(separator);
                }
                sb.append(key).append("=").append(props.get(key));
                isFirst = false;
            }
            return sb.toString();
        }
    }
}
