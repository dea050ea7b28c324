/*
 * Pull consumer that adds message filter hooks and registers the application for tracing before
 * the base consumer starts. The group-name constructor routes the name through
 * SecondEnvPlugin.wrapperGroup.
 */
package com.taobao.metaq.client.impl;

import com.alibaba.rocketmq.client.consumer.DefaultMQPullConsumer;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.hook.FilterMessageHook;
import com.taobao.metaq.client.plugin.SecondEnvPlugin;
import com.taobao.metaq.client.unit.MessageRouteCallback;
import com.taobao.metaq.client.unit.UnitFilterMessageHookImpl;
import com.taobao.mqtrace.utils.RegisterMQTraceApp;

public class MetaPullConsumerImpl extends DefaultMQPullConsumer {
    /**
     * Passed to the unit filter hook during start. It must be set before start to take effect, or
     * the hook receives null.
     */
    private MessageRouteCallback messageRoute = null;

    public MetaPullConsumerImpl() {
        super();
    }

    public MetaPullConsumerImpl(final String consumerGroup) {
        super(SecondEnvPlugin.wrapperGroup(consumerGroup));
    }

    /**
     * In unit mode the unit filter hook is registered first, then the plugin's filter hook if the
     * plugin is enabled and returns one. Tracing registration happens here, before the base start.
     */
    private void init() {
        if (this.isUnitMode()) {
            UnitFilterMessageHookImpl filterMessageHook =
                new UnitFilterMessageHookImpl();
            filterMessageHook.setMessageRoute(messageRoute);
            this.defaultMQPullConsumerImpl.registerFilterMessageHook(filterMessageHook);
        }
        if (SecondEnvPlugin.isEnabled()) {
            FilterMessageHook secondFilterMessageHook =
                SecondEnvPlugin.getFilterMessageHook();
            if (null != secondFilterMessageHook) {
                this.defaultMQPullConsumerImpl.registerFilterMessageHook(secondFilterMessageHook);
            }
        }
        RegisterMQTraceApp.register();
    }

    public void start() throws MQClientException {
        // init runs before the base start, so the filters are in place before the first pull.
        init();
        super.start();
    }


    @Override
    public void shutdown() {
        super.shutdown();
    }


    public void setMessageRoute(MessageRouteCallback messageRoute) {
        this.messageRoute = messageRoute;
    }
}
