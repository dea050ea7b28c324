/*
 * Wraps one MetaPushConsumerImpl behind a push-consumer API, and nearly every getter, setter and
 * operation passes straight through to that impl, which holds all consumer state. Two behaviours
 * live here instead. setConsumerGroup runs the name through SecondEnvPlugin.wrapperGroup before
 * storing it. start builds two change watchers keyed by the consumer group before it starts the
 * impl. One watcher's callback swaps the queue allocation strategy on the impl and on its
 * rebalance component when a strategy with a different name arrives. Set the group before start,
 * because start reads it to key both watchers; shutdown stops the impl and then any watchers.
 */
package com.taobao.metaq.client;

import com.alibaba.rocketmq.client.ClientConfig;
import com.alibaba.rocketmq.client.QueryResult;
import com.alibaba.rocketmq.client.consumer.AllocateMessageQueueStrategy;
import com.alibaba.rocketmq.client.consumer.listener.MessageListener;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerOrderly;
import com.alibaba.rocketmq.client.consumer.store.OffsetStore;
import com.alibaba.rocketmq.client.exception.MQBrokerException;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.impl.consumer.DefaultMQPushConsumerImpl;
import com.alibaba.rocketmq.common.consumer.ConsumeFromWhere;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.alibaba.rocketmq.common.protocol.heartbeat.MessageModel;
import com.alibaba.rocketmq.remoting.exception.RemotingException;
import com.taobao.metaq.client.common.AllocateMessageQueueStrategyChanged;
import com.taobao.metaq.client.common.AllocateMessageQueueStrategyListener;
import com.taobao.metaq.client.common.MetaClientConfigChanged;
import com.taobao.metaq.client.conflict.PackageConflictDetect;
import com.taobao.metaq.client.impl.MetaPushConsumerImpl;
import com.taobao.metaq.client.plugin.SecondEnvPlugin;
import com.taobao.metaq.client.unit.MessageRouteCallback;

import java.util.Map;
import java.util.Set;

/**
 * Keeps no consumer settings of its own; the only state held here is the two watcher references,
 * which stay null until the first start.
 */
public class MetaPushConsumer {
    /**
     * Created once when the class first loads and shared by every instance; this class never reads
     * it again, so any effect it has comes from its construction at class load.
     */
    private static final PackageConflictDetect packageConflictDetect = new PackageConflictDetect();
    /**
     * Final and assigned in each constructor, so every delegate call has a target;
     * getMetaPushConsumerImpl hands out this same object, and changes made through it are seen by
     * this facade too.
     */
    private final MetaPushConsumerImpl metaPushConsumerImpl;
    /**
     * Null until the first start and replaced by a fresh instance on every start, which is why
     * start and shutdown both check for null before stopping it.
     */
    private MetaClientConfigChanged metaClientConfigChanged;
    /**
     * Same lifecycle as the field above; its callback, built in start, compares strategies by name
     * only.
     */
    private AllocateMessageQueueStrategyChanged allocateMessageQueueStrategyChanged;


    static {
        // Static initializer runs once per class loader when the class loads, before any
        // constructor; System.setProperty overwrites any existing value of these JVM-wide keys, so
        // all code in the JVM that reads them afterwards sees these file names.
        System.setProperty("rocketmq.client.log4j.resource.fileName", "log4j_metaq_client.xml");
        System.setProperty("rocketmq.client.logback.resource.fileName", "logback_metaq_client.xml");
    }

    /**
     * No group is given here; setConsumerGroup can supply one later, and that must happen before
     * start because start reads the group to key both watchers.
     */
    public MetaPushConsumer() {
        metaPushConsumerImpl = new MetaPushConsumerImpl();
    }

    /**
     * Constructor specifying consumer group.
     *
     * @param consumerGroup Consumer group.
     */
    public MetaPushConsumer(final String consumerGroup) {
        // The group goes to the impl constructor as given, without the
        // SecondEnvPlugin.wrapperGroup step that setConsumerGroup applies.
        metaPushConsumerImpl = new MetaPushConsumerImpl(consumerGroup);
    }

    public String buildMQClientId() {
        return metaPushConsumerImpl.buildMQClientId();
    }


    /**
     * Equality and hash both come from the wrapped impl, so two facades compare as the impl
     * defines. equals compares this impl with the other facade's impl.
     */
    public int hashCode() {
        return metaPushConsumerImpl.hashCode();
    }

    public void resetClientConfig(final ClientConfig cc) {
        metaPushConsumerImpl.resetClientConfig(cc);
    }

    public ClientConfig cloneClientConfig() {
        return metaPushConsumerImpl.cloneClientConfig();
    }

    public String getNamesrvAddr() {
        return metaPushConsumerImpl.getNamesrvAddr();
    }

    public void setNamesrvAddr(String namesrvAddr) {
        metaPushConsumerImpl.setNamesrvAddr(namesrvAddr);
    }

    public String getClientIP() {
        return metaPushConsumerImpl.getClientIP();
    }

    public void setClientIP(String clientIP) {
        metaPushConsumerImpl.setClientIP(clientIP);
    }

    public String getInstanceName() {
        return metaPushConsumerImpl.getInstanceName();
    }

    public void setInstanceName(String instanceName) {
        metaPushConsumerImpl.setInstanceName(instanceName);
    }

    public int getClientCallbackExecutorThreads() {
        return metaPushConsumerImpl.getClientCallbackExecutorThreads();
    }

    public void setClientCallbackExecutorThreads(int clientCallbackExecutorThreads) {
        metaPushConsumerImpl.setClientCallbackExecutorThreads(clientCallbackExecutorThreads);
    }

    public int getPollNameServerInteval() {
        return metaPushConsumerImpl.getPollNameServerInteval();
    }

    public void setPollNameServerInteval(int pollNameServerInteval) {
        metaPushConsumerImpl.setPollNameServerInteval(pollNameServerInteval);
    }


    public boolean equals(Object obj) {
        // instanceof is false for null and for other types, so those compare unequal without
        // touching the impl; otherwise the result is the impls' own equals.
        return obj instanceof MetaPushConsumer && metaPushConsumerImpl.equals(((MetaPushConsumer) obj).metaPushConsumerImpl);
    }

    public int getHeartbeatBrokerInterval() {
        return metaPushConsumerImpl.getHeartbeatBrokerInterval();
    }

    public void createTopic(String key, String newTopic, int queueNum) throws MQClientException {
        // Shorthand that passes a topicSysFlag of 0, so createTopic(k, "T", 8) becomes
        // createTopic(k, "T", 8, 0).
        createTopic(key, newTopic, queueNum, 0);
    }

    public void createTopic(String key, String newTopic, int queueNum, int topicSysFlag) throws MQClientException {
        metaPushConsumerImpl.createTopic(key, newTopic, queueNum, topicSysFlag);
    }

    public void setHeartbeatBrokerInterval(int heartbeatBrokerInterval) {
        metaPushConsumerImpl.setHeartbeatBrokerInterval(heartbeatBrokerInterval);
    }

    public int getPersistConsumerOffsetInterval() {
        return metaPushConsumerImpl.getPersistConsumerOffsetInterval();
    }

    public long searchOffset(MessageQueue mq, long timestamp) throws MQClientException {
        return metaPushConsumerImpl.searchOffset(mq, timestamp);
    }

    public void setPersistConsumerOffsetInterval(int persistConsumerOffsetInterval) {
        metaPushConsumerImpl.setPersistConsumerOffsetInterval(persistConsumerOffsetInterval);
    }


    public long maxOffset(MessageQueue mq) throws MQClientException {
        return metaPushConsumerImpl.maxOffset(mq);
    }

    public String toString() {
        return metaPushConsumerImpl.toString();
    }

    public long minOffset(MessageQueue mq) throws MQClientException {
        return metaPushConsumerImpl.minOffset(mq);
    }


    public long earliestMsgStoreTime(MessageQueue mq) throws MQClientException {
        return metaPushConsumerImpl.earliestMsgStoreTime(mq);
    }

    public MessageExt viewMessage(String msgId) throws RemotingException, MQBrokerException, InterruptedException,
            MQClientException {
        return metaPushConsumerImpl.viewMessage(msgId);
    }

    public QueryResult queryMessage(String topic, String key, int maxNum, long begin, long end)
            throws MQClientException, InterruptedException {
        return metaPushConsumerImpl.queryMessage(topic, key, maxNum, begin, end);
    }

    public AllocateMessageQueueStrategy getAllocateMessageQueueStrategy() {
        return metaPushConsumerImpl.getAllocateMessageQueueStrategy();
    }

    /**
     * Sets the strategy on the impl only; the watcher callback built in start also pushes a
     * changed strategy straight into the rebalance component.
     */
    public void setAllocateMessageQueueStrategy(AllocateMessageQueueStrategy allocateMessageQueueStrategy) {
        metaPushConsumerImpl.setAllocateMessageQueueStrategy(allocateMessageQueueStrategy);
    }

    public int getConsumeConcurrentlyMaxSpan() {
        return metaPushConsumerImpl.getConsumeConcurrentlyMaxSpan();
    }

    public void setConsumeConcurrentlyMaxSpan(int consumeConcurrentlyMaxSpan) {
        metaPushConsumerImpl.setConsumeConcurrentlyMaxSpan(consumeConcurrentlyMaxSpan);
    }

    public ConsumeFromWhere getConsumeFromWhere() {
        return metaPushConsumerImpl.getConsumeFromWhere();
    }

    public void setConsumeFromWhere(ConsumeFromWhere consumeFromWhere) {
        metaPushConsumerImpl.setConsumeFromWhere(consumeFromWhere);
    }

    public int getConsumeMessageBatchMaxSize() {
        return metaPushConsumerImpl.getConsumeMessageBatchMaxSize();
    }

    public void setConsumeMessageBatchMaxSize(int consumeMessageBatchMaxSize) {
        metaPushConsumerImpl.setConsumeMessageBatchMaxSize(consumeMessageBatchMaxSize);
    }

    public String getConsumerGroup() {
        return metaPushConsumerImpl.getConsumerGroup();
    }

    public void setConsumerGroup(String consumerGroup) {
        // Stores the value returned by wrapperGroup instead of the argument, so getConsumerGroup
        // may read back a different string than the one passed here.
        metaPushConsumerImpl.setConsumerGroup(SecondEnvPlugin.wrapperGroup(consumerGroup));
    }

    public int getConsumeThreadMax() {
        return metaPushConsumerImpl.getConsumeThreadMax();
    }

    public void setConsumeThreadMax(int consumeThreadMax) {
        metaPushConsumerImpl.setConsumeThreadMax(consumeThreadMax);
    }

    public int getConsumeThreadMin() {
        return metaPushConsumerImpl.getConsumeThreadMin();
    }

    public void setConsumeThreadMin(int consumeThreadMin) {
        metaPushConsumerImpl.setConsumeThreadMin(consumeThreadMin);
    }

    /**
     * Exposes the underlying impl object; the strategy callback in start reaches the rebalance
     * component through the same call on the impl.
     */
    public DefaultMQPushConsumerImpl getDefaultMQPushConsumerImpl() {
        return metaPushConsumerImpl.getDefaultMQPushConsumerImpl();
    }

    public MessageListener getMessageListener() {
        return metaPushConsumerImpl.getMessageListener();
    }

    public void setMessageListener(MessageListener messageListener) {
        metaPushConsumerImpl.setMessageListener(messageListener);
    }

    public MessageModel getMessageModel() {
        return metaPushConsumerImpl.getMessageModel();
    }

    public void setMessageModel(MessageModel messageModel) {
        metaPushConsumerImpl.setMessageModel(messageModel);
    }

    public int getPullBatchSize() {
        return metaPushConsumerImpl.getPullBatchSize();
    }

    public void setPullBatchSize(int pullBatchSize) {
        metaPushConsumerImpl.setPullBatchSize(pullBatchSize);
    }

    public long getPullInterval() {
        return metaPushConsumerImpl.getPullInterval();
    }

    public void setPullInterval(long pullInterval) {
        metaPushConsumerImpl.setPullInterval(pullInterval);
    }


    public int getPullThresholdForQueue() {
        return metaPushConsumerImpl.getPullThresholdForQueue();
    }

    public void setPullThresholdForQueue(int pullThresholdForQueue) {
        metaPushConsumerImpl.setPullThresholdForQueue(pullThresholdForQueue);
    }

    public Map<String, String> getSubscription() {
        return metaPushConsumerImpl.getSubscription();
    }

    public void setSubscription(Map<String, String> subscription) {
        metaPushConsumerImpl.setSubscription(subscription);
    }

    public void sendMessageBack(MessageExt msg, int delayLevel) throws RemotingException, MQBrokerException,
            InterruptedException, MQClientException {
        metaPushConsumerImpl.sendMessageBack(msg, delayLevel);
    }

    public Set<MessageQueue> fetchSubscribeMessageQueues(String topic) throws MQClientException {
        return metaPushConsumerImpl.fetchSubscribeMessageQueues(topic);
    }

    public void start() throws MQClientException {
        // Both watchers are built on every call to start. Those of an earlier start are stopped
        // first, so shutdown can stop every watcher still running.
        if (metaClientConfigChanged != null) {
            // Stops the watcher of an earlier start before the field is overwritten; without this,
            // that watcher would lose its only reference here and shutdown could no longer stop
            // it.
            metaClientConfigChanged.shutdown();
        }
        if (allocateMessageQueueStrategyChanged != null) {
            allocateMessageQueueStrategyChanged.shutdown();
        }
        // Receives this facade itself, not the impl; getConsumerGroup here returns the impl's
        // group, the same value the next statement reads from the impl directly.
        metaClientConfigChanged = new MetaClientConfigChanged("metaq.consumer.config", getConsumerGroup(), this);
        // Both watchers are built before the impl starts, so if the impl's start throws they
        // already exist in the fields, where shutdown can still stop them.
        allocateMessageQueueStrategyChanged = new AllocateMessageQueueStrategyChanged(metaPushConsumerImpl.getConsumerGroup(), new AllocateMessageQueueStrategyListener() {
            @Override
            public boolean strategyChanged(AllocateMessageQueueStrategy strategy) {

                // Strategies are compared only by getName, so a new object with the same name as
                // the current one is ignored and false is returned; for example, current name X
                // and incoming name Y lead to the swap and true.
                if (!metaPushConsumerImpl.getAllocateMessageQueueStrategy().getName().equals(strategy.getName())) {

                    metaPushConsumerImpl.setAllocateMessageQueueStrategy(strategy);
                    // The rebalance component is given the new strategy directly, in addition to
                    // the impl's own setter on the line before, so both hold the same strategy
                    // after a change.
                    metaPushConsumerImpl.getDefaultMQPushConsumerImpl().getRebalanceImpl().setAllocateMessageQueueStrategy(strategy);
                    // True reports that a swap happened; the false below means the names matched
                    // and nothing was changed.
                    return true;
                }
                return false;
            }
        });
        // The impl starts last, after both watchers exist and after the group has been read to key
        // them.
        metaPushConsumerImpl.start();
    }

    public void shutdown() {
        // The impl stops before the watchers; both null checks cover a shutdown with no prior
        // start, when the fields were never set.
        metaPushConsumerImpl.shutdown();
        if (metaClientConfigChanged != null) {
            metaClientConfigChanged.shutdown();
        }
        if (allocateMessageQueueStrategyChanged != null) {
            allocateMessageQueueStrategyChanged.shutdown();
        }
    }

    public void registerMessageListener(MessageListenerConcurrently messageListener) {
        metaPushConsumerImpl.registerMessageListener(messageListener);
    }

    public void registerMessageListener(MessageListenerOrderly messageListener) {
        metaPushConsumerImpl.registerMessageListener(messageListener);
    }

    public void subscribe(String topic, String subExpression) throws MQClientException {
        metaPushConsumerImpl.subscribe(topic, subExpression);
    }

    public void unsubscribe(String topic) {
        metaPushConsumerImpl.unsubscribe(topic);
    }

    public void updateCorePoolSize(int corePoolSize) {
        metaPushConsumerImpl.updateCorePoolSize(corePoolSize);
    }

    public void suspend() {
        metaPushConsumerImpl.suspend();
    }

    public void resume() {
        metaPushConsumerImpl.resume();
    }

    public OffsetStore getOffsetStore() {
        return metaPushConsumerImpl.getOffsetStore();
    }

    public void setOffsetStore(OffsetStore offsetStore) {
        metaPushConsumerImpl.setOffsetStore(offsetStore);
    }

    /**
     * Returns the internal impl itself, so anything done through it bypasses this facade; for
     * example, setting the group there skips the wrapperGroup step.
     */
    public MetaPushConsumerImpl getMetaPushConsumerImpl() {
        return metaPushConsumerImpl;
    }

    public String getConsumeTimestamp() {
        return metaPushConsumerImpl.getConsumeTimestamp();
    }

    public void setConsumeTimestamp(String consumeTimestamp) {
        metaPushConsumerImpl.setConsumeTimestamp(consumeTimestamp);
    }

    public void setMessageRoute(MessageRouteCallback messageRoute) {
        metaPushConsumerImpl.setMessageRoute(messageRoute);
    }

    public boolean isUnitMode() {
        return metaPushConsumerImpl.isUnitMode();
    }

    public void setUnitMode(boolean isUnitMode) {
        metaPushConsumerImpl.setUnitMode(isUnitMode);
    }

    public boolean isPostSubscriptionWhenPull() {
        return metaPushConsumerImpl.isPostSubscriptionWhenPull();
    }

    public void setPostSubscriptionWhenPull(boolean postSubscriptionWhenPull) {
        metaPushConsumerImpl.setPostSubscriptionWhenPull(postSubscriptionWhenPull);
    }

    /**
     * 线程池阀值
     */
    public long getAdjustThreadPoolNumsThreshold() {
        return metaPushConsumerImpl.getAdjustThreadPoolNumsThreshold();
    }

    /**
     * 设置线程池阀值
     */
    public void setAdjustThreadPoolNumsThreshold(long adjustThreadPoolNumsThreshold) {
        metaPushConsumerImpl.setAdjustThreadPoolNumsThreshold(adjustThreadPoolNumsThreshold);
    }


}
