/*
 * Chooses the message-queue allocation strategy for one consumer group from a Diamond config entry
 * and hands it to a listener, once during construction and again on every later push of that
 * entry. The config text holds one JSON object per line, each giving a group and a strategy class
 * name. The line for the requested group wins, and otherwise the averaging strategy is used. The
 * chosen class is loaded by name and instantiated, and the listener reports whether it changed
 * anything. shutdown removes the push listener registered in the constructor.
 */
package com.taobao.metaq.client.common;

import com.alibaba.rocketmq.client.consumer.AllocateMessageQueueStrategy;
import com.alibaba.rocketmq.client.log.ClientLogger;
import com.alibaba.rocketmq.remoting.protocol.RemotingSerializable;
import com.taobao.diamond.client.Diamond;
import com.taobao.diamond.manager.ManagerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public class AllocateMessageQueueStrategyChanged {
    // 按照group来动态配置分配策略
    private ManagerListener diamondManagerListener;
    public final static String diamondSubStrategyDataId = "metaq.rebalance.strategy";
    public final static String diamondGroupId = "metaq";

    public final static String DEFAULT_STRATEGY = "com.alibaba.rocketmq.client.consumer.rebalance.AllocateMessageQueueAveragely";
    public final static String NEW_LINE = "\r\n";
    private static Logger log = ClientLogger.getLog();

    public AllocateMessageQueueStrategyChanged(final String group, final AllocateMessageQueueStrategyListener listener) {
        try {
            // A failed first read is only logged, so the push listener below is still registered
            // and can supply the strategy later.
            String configInfo = Diamond.getConfig(diamondSubStrategyDataId, diamondGroupId, 3000);
            parserConfig(configInfo, group, listener);
        } catch (Throwable e) {
            log.warn("Allocate messageQueue strategy changed from diamond Exception. dataId={}, groupId={}", diamondSubStrategyDataId, diamondGroupId, e);
        }

        try {

            this.diamondManagerListener = new ManagerListener() {
                @Override
                public void receiveConfigInfo(String configInfo) {
                    parserConfig(configInfo, group, listener);
                }


                @Override
                public Executor getExecutor() {
                    return null;
                }

            };

            Diamond.addListener(diamondSubStrategyDataId, diamondGroupId, this.diamondManagerListener);
        } catch (Throwable e) {
            log.warn("Allocate messageQueue strategy listener not added to diamond. dataId={}, groupId={}", diamondSubStrategyDataId, diamondGroupId, e);
        }
    }

    /**
     * A null config does nothing. Otherwise the group's entry is looked up and the resulting
     * strategy is offered to the listener. For example, entries for groups A and B, read for group
     * C, give the averaging default.
     */
    private void parserConfig(String configInfo, String group, AllocateMessageQueueStrategyListener listener) {
        if (configInfo != null) {
            Map<String, String> strategyMap = new HashMap<String, String>();
            // Trimming first drops leading and trailing blank lines. Entries are split only on
            // "\r\n".
            String[] strategyJsonArr = configInfo.trim().split(NEW_LINE);
            for (String strategy : strategyJsonArr) {
                // A blank line (an empty config, or a gap between entries) holds no entry.
                if (StringUtils.isBlank(strategy)) {
                    continue;
                }
                AllocateMessageQueueStrategyBean bean = RemotingSerializable.fromJson(strategy, AllocateMessageQueueStrategyBean.class);
                // If one group appears on several lines, the last line wins.
                strategyMap.put(bean.getGroup(), bean.getStrategy());
            }
            String name = strategyMap.get(group);
            // A missing entry, including an empty config, resets the group to the averaging
            // default rather than keeping the current strategy.
            if (name == null) {
                name = DEFAULT_STRATEGY;
            }
            AllocateMessageQueueStrategy allocateMessageQueueStrategy = selectStrategy(name);
            // null means the class could not be loaded. The listener is then not called, and the
            // strategy in use stays unchanged.
            if (allocateMessageQueueStrategy != null) {
                boolean isChanged = listener.strategyChanged(allocateMessageQueueStrategy);
                if (isChanged)
                    log.info("allocate messageQueue strategy changed from diamond. group={}, strategyName={}", group, name);
            }
        }
    }

    private AllocateMessageQueueStrategy selectStrategy(String strategyName) {
        try {
            // The class needs an accessible no-argument constructor. A class that is not an
            // AllocateMessageQueueStrategy raises ClassCastException, which is not caught here.
            return (AllocateMessageQueueStrategy) Class.forName(strategyName).newInstance();
        } catch (InstantiationException e) {
            log.warn("change allocate messageQueue strategy from diamond error. strategyName={}", strategyName, e);
        } catch (IllegalAccessException e) {
            log.warn("change allocate messageQueue strategy from diamond error. strategyName={}", strategyName, e);
        } catch (ClassNotFoundException e) {
            log.warn("change allocate messageQueue strategy from diamond error. strategyName={}", strategyName, e);
        }
        return null;
    }

    public void shutdown() {
        try {
            // Errors are swallowed. If registration failed in the constructor, the listener field
            // may still be null here.
            Diamond.removeListener(diamondSubStrategyDataId, diamondGroupId, this.diamondManagerListener);
        } catch (Throwable e) {
        }
    }
}
