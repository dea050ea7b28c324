/*
 * Reads properties text from Diamond for a given data id and group and copies the parsed
 * properties onto a target object, once during construction and again on later pushes. Pushes that
 * arrive within one minute of construction are ignored. Every read or apply failure is logged, not
 * thrown, so construction always completes. The registered listener is kept in a field so that
 * shutdown can remove it.
 */
package com.taobao.metaq.client.common;

import com.alibaba.rocketmq.client.log.ClientLogger;
import com.alibaba.rocketmq.common.MixAll;
import com.taobao.diamond.client.Diamond;
import com.taobao.diamond.manager.ManagerListener;

import java.util.Properties;
import java.util.concurrent.Executor;

import org.slf4j.Logger;

public class MetaClientConfigChanged {
    public final static String DiamondDataIdProducerConfig =
            "metaq.producer.config";
    public final static String DiamondDataIdConsumerConfig =
            "metaq.consumer.config";
    /**
     * 1000 * 60 = 60000 ms, one minute.
     */
    private final static long AllowPushInterval = 1000 * 60;
    /**
     * Set when the object is built. Each push compares the current time against it.
     */
    private final long accessDiamondTimestamp = System.currentTimeMillis();
    private final String diamondDataId;
    private final String diamondGroup;
    private ManagerListener diamondManagerListener;
    private static Logger log = ClientLogger.getLog();

    public MetaClientConfigChanged(final String dataId, final String group,
            final Object obj) {
        this.diamondDataId = dataId;
        this.diamondGroup = group;

        try {
            // A failed first read is only logged, so the push listener below is still registered.
            String configInfo = Diamond.getConfig(dataId, group, 3000);

            if (configInfo != null) {
                Properties pro = MixAll.string2Properties(configInfo);
                if (pro != null) {
                    log.info(
                            "MetaClientConfigChanged got diamond config, {} {}\n{}",
                            dataId, group, configInfo);
                    // The target object receives the parsed properties, using the same path as
                    // later pushes.
                    MixAll.properties2Object(pro, obj);
                }
            }
        } catch (Throwable e) {
            log.warn(String.format(
                    "MetaClientConfigChanged Diamond.getConfig Exception. %s %s",
                    dataId, group), e);
        }

        try {

            this.diamondManagerListener = new ManagerListener() {
                @Override
                public void receiveConfigInfo(String configInfo) {
                    // Example: a push 30000 ms after construction fails 30000 > 60000 and is
                    // dropped entirely. The change does not apply until a push arrives after the
                    // first minute.
                    if ((System.currentTimeMillis() - accessDiamondTimestamp) > AllowPushInterval
                            && configInfo != null) {
                        try {
                            Properties pro =
                                MixAll.string2Properties(configInfo);
                            if (pro != null) {
                                log.info(
                                        "MetaClientConfigChanged got diamond config, {} {}\n{}",
                                        dataId, group, configInfo);
                                MixAll.properties2Object(pro, obj);
                            }
                        } catch (Throwable e) {
                            log.warn(
                                    String.format(
                                            "MetaClientConfigChanged Diamond.receiveConfigInfo Exception. %s %s",
                                            dataId, group), e);
                        }
                    }
                }


                @Override
                public Executor getExecutor() {
                    return null;
                }

            };

            Diamond.addListener(dataId, group, this.diamondManagerListener);
        } catch (Throwable e) {
            log.warn(String.format(
                    "MetaClientConfigChanged Diamond.addListener Exception. %s %s",
                    dataId, group), e);
        }
    }


    public void shutdown() {
        try {
            // Errors are swallowed. The listener field may be null if registration failed.
            Diamond.removeListener(diamondDataId, diamondGroup,
                this.diamondManagerListener);
        } catch (Throwable e) {
        }
    }
}
