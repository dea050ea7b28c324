package com.taobao.metaq.client.impl;

import com.alibaba.rocketmq.client.consumer.DefaultMQPushConsumer;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.hook.FilterMessageHook;
import com.alibaba.rocketmq.client.log.ClientLogger;
import com.taobao.metaq.client.eagleeye.ConsumeMessageHookImpl;
import com.taobao.metaq.client.plugin.SecondEnvPlugin;
import com.taobao.metaq.client.unit.MessageRouteCallback;
import com.taobao.metaq.client.unit.UnitFilterMessageHookImpl;
import com.taobao.mqtrace.utils.RegisterMQTraceApp;

/**
 * Push consumer that adds consume and filter hooks and registers the application for tracing
 * before the base consumer starts, then logs its main settings. The group-name constructor routes
 * the name through SecondEnvPlugin.wrapperGroup. A message route set before start goes to the
 * unit-mode filter hook.
 */
public class MetaPushConsumerImpl extends DefaultMQPushConsumer {
    /**
     * Read only in init. A value set after start never reaches the hook.
     */
    private MessageRouteCallback messageRoute = null;

    public MetaPushConsumerImpl() {
        super();
    }

    public MetaPushConsumerImpl(final String consumerGroup) {
        super(SecondEnvPlugin.wrapperGroup(consumerGroup));
    }

    private void init() {
        // The consume hook is always registered. The filter hooks depend on unit mode and on the
        // plugin.
        this.defaultMQPushConsumerImpl.registerConsumeMessageHook(new ConsumeMessageHookImpl());
        if (this.isUnitMode()) {
            UnitFilterMessageHookImpl filterMessageHook =
                new UnitFilterMessageHookImpl();
            // A route left unset passes null to the hook.
            filterMessageHook.setMessageRoute(messageRoute);
            this.defaultMQPushConsumerImpl.registerFilterMessageHook(filterMessageHook);
        }
        if (SecondEnvPlugin.isEnabled()) {
            FilterMessageHook secondFilterMessageHook =
                SecondEnvPlugin.getFilterMessageHook();
            if (null != secondFilterMessageHook) {
                this.defaultMQPushConsumerImpl.registerFilterMessageHook(secondFilterMessageHook);
            }
        }
        RegisterMQTraceApp.register();
    }


    /**
     * Builds a six-line summary of settings. For example, "ConsumeThreadMin: 20" comes from the %d
     * slot filled by getConsumeThreadMin().
     */
    private String buildExtMsg() {
        String msg = "MessageModel: %s\n" +
                "ConsumeFromWhere: %s\n" +
                "ConsumeThreadMin: %d\n" +
                "ConsumeThreadMax: %d\n" +
                "ConsumeMessageBatchMaxSize: %d\n" +
                "Subscription: %s\n";
        return String.format(
            msg,
            this.getMessageModel(),
            this.getConsumeFromWhere().toString(),
            this.getConsumeThreadMin(),
            this.getConsumeThreadMax(),
            this.getConsumeMessageBatchMaxSize(),
            this.defaultMQPushConsumerImpl.subscriptions().toString());
    }


    public void start() throws MQClientException {
        init();
        super.start();
        // Logged after the base start, so the summary shows the subscriptions as they stand once
        // the consumer is running.
        ClientLogger.getLog().info("MetaPushConsumer started.\n{}", buildExtMsg());
    }


    @Override
    public void shutdown() {
        super.shutdown();
    }

    /**
     * Must be called before start, because init reads this field only once.
     */
    public void setMessageRoute(MessageRouteCallback messageRoute) {
        this.messageRoute = messageRoute;
    }
}
