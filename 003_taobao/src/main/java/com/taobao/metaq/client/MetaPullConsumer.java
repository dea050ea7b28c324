/*
 * A pull-style message consumer that hands almost every call to one MetaPullConsumerImpl, created
 * in the constructor. Configuration, pulling, offset handling and message queries therefore all
 * act on that single delegate. A static block first sets two system properties that name logging
 * configuration resources. start() builds two watchers keyed by the current consumer group, one
 * for client configuration and one for the queue allocation strategy, and then starts the
 * delegate; shutdown() stops the delegate and then those watchers. Equality and hashing also defer
 * to the delegate.
 */
package com.taobao.metaq.client;

import com.alibaba.rocketmq.client.ClientConfig;
import com.alibaba.rocketmq.client.QueryResult;
import com.alibaba.rocketmq.client.consumer.AllocateMessageQueueStrategy;
import com.alibaba.rocketmq.client.consumer.MessageQueueListener;
import com.alibaba.rocketmq.client.consumer.PullCallback;
import com.alibaba.rocketmq.client.consumer.PullResult;
import com.alibaba.rocketmq.client.consumer.store.OffsetStore;
import com.alibaba.rocketmq.client.exception.MQBrokerException;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.alibaba.rocketmq.common.protocol.heartbeat.MessageModel;
import com.alibaba.rocketmq.remoting.exception.RemotingException;
import com.taobao.metaq.client.common.AllocateMessageQueueStrategyChanged;
import com.taobao.metaq.client.common.AllocateMessageQueueStrategyListener;
import com.taobao.metaq.client.common.MetaClientConfigChanged;
import com.taobao.metaq.client.conflict.PackageConflictDetect;
import com.taobao.metaq.client.impl.MetaPullConsumerImpl;
import com.taobao.metaq.client.plugin.SecondEnvPlugin;
import com.taobao.metaq.client.unit.MessageRouteCallback;

import java.util.Set;

public class MetaPullConsumer {
    /**
     * The single delegate behind this wrapper. It is final and set in the constructor.
     * getMetaPullConsumerImpl hands out this same object, so changes made through it also show
     * through every getter here.
     */
    private final MetaPullConsumerImpl metaPullConsumerImpl;
    
    /**
     * Watcher built in start with the key "metaq.consumer.config", the consumer group and this
     * wrapper. It stays null until the first start, and each later start shuts down the old one
     * before replacing it.
     */
    private MetaClientConfigChanged metaClientConfigChanged;
    /**
     * Static, so it is constructed once during class initialization and shared by every instance,
     * however many consumers are created.
     */
    private static final PackageConflictDetect packageConflictDetect = new PackageConflictDetect();
    /**
     * Allocation strategy watcher, also built in start and null before it. Its listener changes
     * the strategy on the delegate, so strategy changes can arrive at any time after start.
     */
    private AllocateMessageQueueStrategyChanged allocateMessageQueueStrategyChanged;
    static{
        // Runs once when the class is initialized, before any constructor, so these properties are
        // in place before the first delegate is created. System.setProperty overwrites any value
        // already set for these keys, including one given on the command line.
        System.setProperty("rocketmq.client.log4j.resource.fileName", "log4j_metaq_client.xml");
        System.setProperty("rocketmq.client.logback.resource.fileName", "logback_metaq_client.xml");
    }

    /**
     * Default constructor.
     */
    public MetaPullConsumer() {
        // No group is given here, so the group must be set with setConsumerGroup before start(),
        // because start() reads it to key both watchers.
        this.metaPullConsumerImpl=new MetaPullConsumerImpl();
    }

    /**
     * Constructor specifying consumer group.
     *
     * @param consumerGroup Consumer group.
     */
    public MetaPullConsumer(final String consumerGroup) {
        // Unlike setConsumerGroup, this passes the group to the delegate as given, without going
        // through SecondEnvPlugin.wrapperGroup.
        this.metaPullConsumerImpl=new MetaPullConsumerImpl(consumerGroup);
    }

    public String buildMQClientId() {
        return this.metaPullConsumerImpl.buildMQClientId();
    }

    public int hashCode() {
        // Uses the delegate's hash so it stays consistent with equals, which also compares
        // delegates.
        return this.metaPullConsumerImpl.hashCode();
    }

    public void resetClientConfig(final ClientConfig cc) {
        this.metaPullConsumerImpl.resetClientConfig(cc);
    }

    public ClientConfig cloneClientConfig() {
        return metaPullConsumerImpl.cloneClientConfig();
    }

    public String getNamesrvAddr() {
        return metaPullConsumerImpl.getNamesrvAddr();
    }

    public void setNamesrvAddr(String namesrvAddr) {
        this.metaPullConsumerImpl.setNamesrvAddr(namesrvAddr);
    }

    public String getClientIP() {
        return metaPullConsumerImpl.getClientIP();
    }

    public void setClientIP(String clientIP) {
        this.metaPullConsumerImpl.setClientIP(clientIP);
    }

    public String getInstanceName() {
        return metaPullConsumerImpl.getInstanceName();
    }

    public void setInstanceName(String instanceName) {
        this.metaPullConsumerImpl.setInstanceName(instanceName);
    }

    public void createTopic(String key, String newTopic, int queueNum) throws MQClientException {
        // Shorthand that passes 0 as topicSysFlag to the four-argument overload.
        createTopic(key, newTopic, queueNum, 0);
    }

    public void createTopic(String key, String newTopic, int queueNum, int topicSysFlag) throws MQClientException {
        this.metaPullConsumerImpl.createTopic(key, newTopic, queueNum, topicSysFlag);
    }

    public int getClientCallbackExecutorThreads() {
        return metaPullConsumerImpl.getClientCallbackExecutorThreads();
    }

    public long searchOffset(MessageQueue mq, long timestamp) throws MQClientException {
        return this.metaPullConsumerImpl.searchOffset(mq, timestamp);
    }

    public void setClientCallbackExecutorThreads(int clientCallbackExecutorThreads) {
        this.metaPullConsumerImpl.setClientCallbackExecutorThreads(clientCallbackExecutorThreads);
    }

    public int getPollNameServerInteval() {
        return metaPullConsumerImpl.getPollNameServerInteval();
    }

    public long maxOffset(MessageQueue mq) throws MQClientException {
        return this.metaPullConsumerImpl.maxOffset(mq);
    }

    public void setPollNameServerInteval(int pollNameServerInteval) {
        this.metaPullConsumerImpl.setPollNameServerInteval(pollNameServerInteval);
    }

    public boolean equals(Object obj) {
        // True only when obj is another MetaPullConsumer whose delegate equals this one's
        // delegate. A null or any other type fails the instanceof test and yields false without
        // touching the delegate.
        return obj instanceof MetaPullConsumer && metaPullConsumerImpl.equals(((MetaPullConsumer) obj).metaPullConsumerImpl);
    }

    public long minOffset(MessageQueue mq) throws MQClientException {
        return this.metaPullConsumerImpl.minOffset(mq);
    }

    public int getHeartbeatBrokerInterval() {
        return metaPullConsumerImpl.getHeartbeatBrokerInterval();
    }

    public long earliestMsgStoreTime(MessageQueue mq) throws MQClientException {
        return this.metaPullConsumerImpl.earliestMsgStoreTime(mq);
    }

    public void setHeartbeatBrokerInterval(int heartbeatBrokerInterval) {
        this.metaPullConsumerImpl.setHeartbeatBrokerInterval(heartbeatBrokerInterval);
    }

    public int getPersistConsumerOffsetInterval() {
        return metaPullConsumerImpl.getPersistConsumerOffsetInterval();
    }

    public MessageExt viewMessage(String msgId) throws RemotingException, MQBrokerException, InterruptedException,
        MQClientException {
        return this.metaPullConsumerImpl.viewMessage(msgId);
    }

    public void setPersistConsumerOffsetInterval(int persistConsumerOffsetInterval) {
        this.metaPullConsumerImpl.setPersistConsumerOffsetInterval(persistConsumerOffsetInterval);
    }

    public QueryResult queryMessage(String topic, String key, final int maxNum, final long begin,
        final long end) throws MQClientException, InterruptedException {
        return this.metaPullConsumerImpl.queryMessage(topic, key, maxNum,begin,end);
    }

    public String toString() {
        return metaPullConsumerImpl.toString();
    }

    public AllocateMessageQueueStrategy getAllocateMessageQueueStrategy() {
        return metaPullConsumerImpl.getAllocateMessageQueueStrategy();
    }

    public void setAllocateMessageQueueStrategy(AllocateMessageQueueStrategy allocateMessageQueueStrategy) {
        this.metaPullConsumerImpl.setAllocateMessageQueueStrategy(allocateMessageQueueStrategy);
    }

    public long getBrokerSuspendMaxTimeMillis() {
        return metaPullConsumerImpl.getBrokerSuspendMaxTimeMillis();
    }

    public void setBrokerSuspendMaxTimeMillis(long brokerSuspendMaxTimeMillis) {
        this.metaPullConsumerImpl.setBrokerSuspendMaxTimeMillis(brokerSuspendMaxTimeMillis);
    }

    public String getConsumerGroup() {
        return metaPullConsumerImpl.getConsumerGroup();
    }

    public void setConsumerGroup(String consumerGroup) {
        // The group goes through SecondEnvPlugin.wrapperGroup before it is stored.
        // getConsumerGroup reads the delegate, so it reports the wrapped value, not the raw
        // argument, whenever the wrapper changes it. start() uses this stored value as well.
        this.metaPullConsumerImpl.setConsumerGroup(SecondEnvPlugin.wrapperGroup(consumerGroup));
    }

    public long getConsumerPullTimeoutMillis() {
        return metaPullConsumerImpl.getConsumerPullTimeoutMillis();
    }

    public void setConsumerPullTimeoutMillis(long consumerPullTimeoutMillis) {
        this.metaPullConsumerImpl.setConsumerPullTimeoutMillis(consumerPullTimeoutMillis);
    }

    public long getConsumerTimeoutMillisWhenSuspend() {
        return metaPullConsumerImpl.getConsumerTimeoutMillisWhenSuspend();
    }

    public void setConsumerTimeoutMillisWhenSuspend(long consumerTimeoutMillisWhenSuspend) {
        this.metaPullConsumerImpl.setConsumerTimeoutMillisWhenSuspend(consumerTimeoutMillisWhenSuspend);
    }

    public MessageModel getMessageModel() {
        return metaPullConsumerImpl.getMessageModel();
    }

    public void setMessageModel(MessageModel messageModel) {
        this.metaPullConsumerImpl.setMessageModel(messageModel);
    }

    public MessageQueueListener getMessageQueueListener() {
        return metaPullConsumerImpl.getMessageQueueListener();
    }

    public void setMessageQueueListener(MessageQueueListener messageQueueListener) {
        this.metaPullConsumerImpl.setMessageQueueListener(messageQueueListener);
    }

    public Set<String> getRegisterTopics() {
        return metaPullConsumerImpl.getRegisterTopics();
    }

    public void setRegisterTopics(Set<String> registerTopics) {
        this.metaPullConsumerImpl.setRegisterTopics(registerTopics);
    }

    public void sendMessageBack(MessageExt msg, int delayLevel) throws RemotingException, MQBrokerException,
            InterruptedException, MQClientException {
        this.metaPullConsumerImpl.sendMessageBack(msg, delayLevel);
    }

    public Set<MessageQueue> fetchSubscribeMessageQueues(String topic) throws MQClientException {
        return this.metaPullConsumerImpl.fetchSubscribeMessageQueues(topic);
    }

    public void start() throws MQClientException {
        // The config watcher and the strategy watcher are created before the underlying consumer
        // starts, and both are keyed by the consumer group read at this moment, so the group must
        // be set before start. Those of an earlier start are stopped first, so shutdown can stop
        // every watcher still running.
        if (this.metaClientConfigChanged!=null){
            this.metaClientConfigChanged.shutdown();
        }
        if (this.allocateMessageQueueStrategyChanged!=null){
            this.allocateMessageQueueStrategyChanged.shutdown();
        }
        // Passes this wrapper so the watcher can act on this consumer, and keys it by the group as
        // stored at this moment. A group changed after start is not seen by this watcher until the
        // next start.
        this.metaClientConfigChanged=new MetaClientConfigChanged("metaq.consumer.config", getConsumerGroup(), this);
        // Reads the group straight from the delegate. That is the same value getConsumerGroup
        // returned one line earlier, so both watchers are keyed alike.
        this.allocateMessageQueueStrategyChanged=
                new AllocateMessageQueueStrategyChanged(metaPullConsumerImpl.getConsumerGroup(),
                        new AllocateMessageQueueStrategyListener() {
                            @Override
                            public boolean strategyChanged(AllocateMessageQueueStrategy strategy) {
                                // Strategies are compared by name only. A new strategy object with
                                // the same name as the current one is ignored and false is
                                // returned, even if its allocation logic differs. The delegate
                                // must already hold a strategy with a name, or this comparison
                                // throws.
                                if (!metaPullConsumerImpl.getAllocateMessageQueueStrategy().getName().equals
                                        (strategy.getName())){
                                    // The new strategy is stored on the delegate, so
                                    // getAllocateMessageQueueStrategy reports it and the next name
                                    // comparison uses it.
                                    metaPullConsumerImpl.setAllocateMessageQueueStrategy(strategy);
                                    // The rebalance component keeps its own strategy reference, so
                                    // it is updated too. Otherwise queue allocation would keep
                                    // using the old strategy while the getter showed the new one.
                                    metaPullConsumerImpl.getDefaultMQPullConsumerImpl().getRebalanceImpl()
                                            .setAllocateMessageQueueStrategy(strategy);
                                    // True tells the watcher that a switch took place. The false
                                    // below means the names matched and nothing changed.
                                    return true;
                                }
                                return false;
                            }
                        }
                );
        // The delegate starts only after both watchers exist. If it throws, the watchers created
        // above stay in the fields, and a later shutdown() or start() stops them.
        this.metaPullConsumerImpl.start();
    }

    public void shutdown() {
        // The underlying consumer is stopped before the config watchers.
        this.metaPullConsumerImpl.shutdown();
        // The config watchers only exist after start, so a consumer that was never started skips
        // this step.
        if (this.metaClientConfigChanged!=null){
            this.metaClientConfigChanged.shutdown();
        }
        if (this.allocateMessageQueueStrategyChanged!=null){
            this.allocateMessageQueueStrategyChanged.shutdown();
        }
    }

    public void registerMessageQueueListener(String topic, MessageQueueListener listener) {
        // The listener is registered for one topic on the delegate. setMessageQueueListener, by
        // contrast, replaces the delegate's single listener property.
        this.metaPullConsumerImpl.registerMessageQueueListener(topic,listener);
    }

    public PullResult pull(MessageQueue mq, String subExpression, long offset, final int maxNums)
            throws MQClientException, RemotingException, MQBrokerException, InterruptedException {
        // Blocking pull that returns the PullResult for up to maxNums messages from mq starting at
        // offset, filtered by subExpression.
        return this.metaPullConsumerImpl.pull(mq,subExpression,offset,maxNums);
    }

    public void pull(MessageQueue mq, String subExpression, long offset, final int maxNums,
            PullCallback pullCallback) throws MQClientException, RemotingException, InterruptedException {
        // Asynchronous form of the pull above. It returns no result; the outcome reaches
        // pullCallback instead, so broker errors are not declared as a thrown MQBrokerException
        // here.
        this.metaPullConsumerImpl.pull(mq,subExpression,offset,maxNums,pullCallback);

    }

    public PullResult pullBlockIfNotFound(MessageQueue mq, String subExpression,
            long offset, final int maxNums)
            throws MQClientException, RemotingException, MQBrokerException, InterruptedException {
        return this.metaPullConsumerImpl.pullBlockIfNotFound(mq,subExpression,offset,maxNums);
    }

    public void pullBlockIfNotFound(MessageQueue mq, String subExpression,
            long offset, final int maxNums, PullCallback pullCallback)
            throws MQClientException, RemotingException, InterruptedException {
        // Callback form of pullBlockIfNotFound. As with the asynchronous pull, the result arrives
        // through pullCallback rather than as a return value.
        this.metaPullConsumerImpl.pullBlockIfNotFound(mq,subExpression,offset,maxNums,pullCallback);
    }

    public void updateConsumeOffset(MessageQueue mq, long offset) throws MQClientException {
        // Records offset as the consumed position for mq in the delegate. Whether and when it is
        // persisted depends on the offset store and getPersistConsumerOffsetInterval.
        this.metaPullConsumerImpl.updateConsumeOffset(mq,offset);
    }

    public long fetchConsumeOffset(MessageQueue mq, boolean fromStore) throws MQClientException {
        // The fromStore flag is passed through unchanged, so the delegate decides whether to read
        // the stored offset or a local one.
        return this.metaPullConsumerImpl.fetchConsumeOffset(mq,fromStore);
    }

    public Set<MessageQueue> fetchMessageQueuesInBalance(String topic) throws MQClientException {
        // Returns the queues of topic that the delegate's rebalance currently assigns to this
        // consumer, which may differ after a strategy change from the watcher in start().
        return this.metaPullConsumerImpl.fetchMessageQueuesInBalance(topic);
    }

    public OffsetStore getOffsetStore() {
        return metaPullConsumerImpl.getOffsetStore();
    }

    public void setOffsetStore(OffsetStore offsetStore) {
        this.metaPullConsumerImpl.setOffsetStore(offsetStore);
    }

    public MetaPullConsumerImpl getMetaPullConsumerImpl() {
        // Returns the live delegate, not a copy. Calls made on it bypass this wrapper, including
        // the group wrapping in setConsumerGroup.
        return metaPullConsumerImpl;
    }

    public void setMessageRoute(MessageRouteCallback messageRoute) {
        // The callback is handed to the delegate as is; this wrapper keeps no reference to it.
        this.metaPullConsumerImpl.setMessageRoute(messageRoute);
    }

    public boolean isUnitMode() {
        return metaPullConsumerImpl.isUnitMode();
    }

    public void setUnitMode(boolean isUnitMode) {
        // Forwards the flag to the delegate. isUnitMode reads it back from the delegate, so the
        // two always agree.
        this.metaPullConsumerImpl.setUnitMode(isUnitMode);
    }

}
