/*
 * Producer that adds hooks to the base producer before it starts and registers the application for
 * tracing after it starts. The group-name constructor routes the name through
 * SecondEnvPlugin.wrapperGroup. Transactional sends are refused outright.
 */
package com.taobao.metaq.client.impl;

import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.hook.SendMessageHook;
import com.alibaba.rocketmq.client.producer.DefaultMQProducer;
import com.alibaba.rocketmq.client.producer.LocalTransactionExecuter;
import com.alibaba.rocketmq.client.producer.TransactionSendResult;
import com.alibaba.rocketmq.common.message.Message;
import com.taobao.metaq.client.eagleeye.SendMessageHookImpl;
import com.taobao.metaq.client.plugin.SecondEnvPlugin;
import com.taobao.metaq.client.unit.UnitCheckForbiddenHookImpl;
import com.taobao.mqtrace.utils.RegisterMQTraceApp;

public class MetaProducerImpl extends DefaultMQProducer {
    public MetaProducerImpl() {
        super();
    }

    public MetaProducerImpl(final String producerGroup) {
        // Only this constructor wraps the group. The no-argument constructor passes no group
        // through wrapperGroup.
        super(SecondEnvPlugin.wrapperGroup(producerGroup));
    }

    /**
     * Registers the send-message hook unconditionally. It adds the plugin's send hook only when
     * the plugin is enabled and returns a non-null hook, and the forbidden-check hook only in unit
     * mode.
     */
    private void init() {
        // 注册自定义Hook
        this.defaultMQProducerImpl.registerSendMessageHook(new SendMessageHookImpl());
        if (SecondEnvPlugin.isEnabled()) {
            SendMessageHook secondSendMessageHook =
                SecondEnvPlugin.getSendMessageHook();
            if (null != secondSendMessageHook) {
                this.defaultMQProducerImpl.registerSendMessageHook(secondSendMessageHook);
            }
        }
        if (this.isUnitMode()) {
            this.defaultMQProducerImpl.registerCheckForbiddenHook(new UnitCheckForbiddenHookImpl());
        }
    }

    public void start() throws MQClientException {
        // Hooks are registered before the base start, so they are in place before any message is
        // sent.
        init();
        super.start();
        RegisterMQTraceApp.register();
    }

    @Override
    public TransactionSendResult sendMessageInTransaction(Message msg,
            LocalTransactionExecuter tranExecuter, Object arg)
            throws MQClientException {
        // Throws for every call, whatever the arguments, so no transactional message is sent.
        throw new RuntimeException(
            "We do not recommend to use this distributed transaction feature, please use taobao notify product!");
    }


    @Override
    public void shutdown() {
        super.shutdown();
    }
}
