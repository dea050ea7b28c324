/*
 * Keeps the producer group and passes start, shutdown and send on to the impl it builds in its
 * constructor.
 */
package com.alibaba.rocketmq.client.producer;

import com.alibaba.rocketmq.client.ClientConfig;
import com.alibaba.rocketmq.client.exception.MQBrokerException;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.impl.producer.DefaultMQProducerImpl;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.remoting.exception.RemotingException;

/**
 * Stand-in for the producer: sends to the in-JVM broker through its impl, which runs the hooks.
 */
public class DefaultMQProducer extends ClientConfig {
    protected final transient DefaultMQProducerImpl defaultMQProducerImpl;
    private String producerGroup;

    public DefaultMQProducer() {
        this("DEFAULT_PRODUCER");
    }

    public DefaultMQProducer(final String producerGroup) {
        this.producerGroup = producerGroup;
        this.defaultMQProducerImpl = new DefaultMQProducerImpl(this);
    }

    public void start() throws MQClientException {
        defaultMQProducerImpl.start();
    }

    public void shutdown() {
        defaultMQProducerImpl.shutdown();
    }

    public SendResult send(Message msg) throws MQClientException, RemotingException, MQBrokerException,
        InterruptedException {
        return defaultMQProducerImpl.send(msg);
    }

    public TransactionSendResult sendMessageInTransaction(Message msg, LocalTransactionExecuter tranExecuter, Object arg)
        throws MQClientException {
        throw new RuntimeException("sendMessageInTransaction not implement, please use TransactionMQProducer class");
    }

    public String getProducerGroup() {
        return producerGroup;
    }

    public void setProducerGroup(String producerGroup) {
        this.producerGroup = producerGroup;
    }
}
