package com.taobao.metaq.client;

import com.alibaba.rocketmq.client.consumer.PullCallback;
import com.alibaba.rocketmq.client.consumer.PullResult;
import com.alibaba.rocketmq.client.consumer.PullStatus;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.consumer.ConsumeFromWhere;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.alibaba.rocketmq.remoting.protocol.RemotingSerializable;
import com.taobao.eagleeye.EagleEye;
import com.taobao.eagleeye.TraceLogger;
import com.taobao.metaq.client.impl.MetaProducerImpl;
import com.taobao.metaq.client.ops.Contact;
import com.taobao.metaq.client.ops.OpsConfig;
import com.taobao.mqtrace.common.MQTraceLogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Producer, push consumer and pull consumer over the broker stand-in, with their trace lines.
 */
public class MetaClientTest {
    static {
        try {
            System.setProperty(EagleEye.LOG_DIR_PROPERTY, Files.createTempDirectory("mqtrace").toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The trace entries of the logger whose text starts with the group: traceId, time, rpcId,
     * logType, type, name, then the entry's fields.
     */
    static List<String[]> traceEntries(TraceLogger logger, String group) throws IOException {
        List<String[]> entries = new ArrayList<String[]>();
        if (!logger.getFile().exists()) {
            return entries;
        }
        String text = new String(Files.readAllBytes(logger.getFile().toPath()), StandardCharsets.UTF_8);
        for (String entry : text.split("\u0002")) {
            String[] context = entry.split("\\|", 7);
            if (context.length == 7 && context[6].startsWith(group + "\u0001")) {
                List<String> fields = new ArrayList<String>();
                Collections.addAll(fields, context);
                fields.remove(6);
                Collections.addAll(fields, context[6].split("\u0001", -1));
                entries.add(fields.toArray(new String[0]));
            }
        }
        return entries;
    }

    static MetaProducerImpl startProducer(String group) throws MQClientException {
        MetaProducerImpl producer = new MetaProducerImpl(group);
        producer.setInstanceName(group);
        producer.start();
        return producer;
    }

    static MetaPushConsumer pushConsumer(String group, String instance, String topic, String tags,
        final BlockingQueue<MessageExt> received) throws MQClientException {
        MetaPushConsumer consumer = new MetaPushConsumer(group);
        consumer.setInstanceName(instance);
        consumer.setConsumeFromWhere(ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET);
        consumer.subscribe(topic, tags);
        consumer.registerMessageListener(new MessageListenerConcurrently() {
            public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> msgs, ConsumeConcurrentlyContext context) {
                received.addAll(msgs);
                return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
            }
        });
        return consumer;
    }

    @Test
    public void producerSendsWithPubTraceAndRefusesTransactions() throws Exception {
        MetaProducerImpl producer = startProducer("pg-produce");
        Set<String> msgIds = new HashSet<String>();
        for (int i = 0; i < 3; i++) {
            SendResult result = producer.send(new Message("T-produce", "TagA", "key" + i, ("hello " + i).getBytes()));
            assertEquals(SendStatus.SEND_OK, result.getSendStatus());
            msgIds.add(result.getMsgId());
        }
        assertEquals(3, msgIds.size());
        List<String[]> traces = traceEntries(MQTraceLogUtils.pubTraceLog, "pg-produce");
        assertEquals(3, traces.size());
        for (String[] trace : traces) {
            assertEquals("pubAfter", trace[5]);
            assertEquals("T-produce", trace[7]);
            assertTrue(msgIds.contains(trace[8]));
            assertEquals("TagA", trace[10]);
            assertEquals("true", trace[23]);
        }
        try {
            producer.sendMessageInTransaction(new Message("T-produce", "x".getBytes()), null, null);
            fail("transactions are refused");
        } catch (RuntimeException expected) {
        }
        producer.shutdown();
        try {
            producer.send(new Message("T-produce", "late".getBytes()));
            fail("a stopped producer sends nothing");
        } catch (MQClientException expected) {
        }
    }

    @Test
    public void pushConsumerReceivesEachMessageOnceWithSubTraces() throws Exception {
        MetaProducerImpl producer = startProducer("pg-push");
        Map<String, String> sent = new HashMap<String, String>();
        for (int i = 0; i < 4; i++) {
            sent.put(producer.send(new Message("T-push", "TagA", ("m" + i).getBytes())).getMsgId(), "m" + i);
        }
        producer.send(new Message("T-push", "TagB", "other tag".getBytes()));
        BlockingQueue<MessageExt> received = new LinkedBlockingQueue<MessageExt>();
        MetaPushConsumer consumer = pushConsumer("cg-push", "c1", "T-push", "TagA || TagC", received);
        consumer.start();
        Map<String, String> got = new HashMap<String, String>();
        for (int i = 0; i < 4; i++) {
            MessageExt msg = received.poll(5, TimeUnit.SECONDS);
            got.put(msg.getMsgId(), new String(msg.getBody()));
        }
        assertEquals(sent, got);
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));

        Map<String, String> pubTraceIds = new HashMap<String, String>();
        for (String[] trace : traceEntries(MQTraceLogUtils.pubTraceLog, "pg-push")) {
            pubTraceIds.put(trace[8], trace[0]);
        }
        Thread.sleep(100);
        int before = 0;
        int after = 0;
        for (String[] trace : traceEntries(MQTraceLogUtils.subTraceLog, "cg-push")) {
            assertTrue(sent.containsKey(trace[8]));
            assertEquals(pubTraceIds.get(trace[8]), trace[0]);
            before += "subBefore".equals(trace[5]) ? 1 : 0;
            after += "subAfter".equals(trace[5]) && "true".equals(trace[12]) ? 1 : 0;
        }
        assertEquals(4, before);
        assertEquals(4, after);

        consumer.suspend();
        Thread.sleep(100);
        producer.send(new Message("T-push", "TagC", "while suspended".getBytes()));
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        consumer.resume();
        assertEquals("while suspended", new String(received.poll(5, TimeUnit.SECONDS).getBody()));
        consumer.shutdown();
        producer.send(new Message("T-push", "TagA", "after shutdown".getBytes()));
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        producer.shutdown();
    }

    @Test
    public void pullConsumerPullsAndKeepsOffsets() throws Exception {
        MetaProducerImpl producer = startProducer("pg-pull");
        for (int i = 0; i < 3; i++) {
            producer.send(new Message("T-pull", "TagA", ("p" + i).getBytes()));
        }
        MetaPullConsumer consumer = new MetaPullConsumer("cg-pull");
        consumer.setBrokerSuspendMaxTimeMillis(300);
        consumer.start();
        assertTrue(Collections.singleton(consumer).contains(consumer));
        Set<MessageQueue> queues = consumer.fetchSubscribeMessageQueues("T-pull");
        assertEquals(4, queues.size());
        Set<String> bodies = new HashSet<String>();
        MessageQueue first = queues.iterator().next();
        for (MessageQueue mq : queues) {
            PullResult result = consumer.pull(mq, "*", 0, 32);
            if (result.getPullStatus() == PullStatus.FOUND) {
                for (MessageExt msg : result.getMsgFoundList()) {
                    bodies.add(new String(msg.getBody()));
                }
                assertEquals(result.getMaxOffset(), result.getNextBeginOffset());
            }
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("p0", "p1", "p2")), bodies);
        assertEquals(PullStatus.NO_MATCHED_MSG, consumer.pull(first, "TagB", 0, 32).getPullStatus());

        final BlockingQueue<Object> async = new ArrayBlockingQueue<Object>(1);
        consumer.pull(first, "*", 0, 32, new PullCallback() {
            public void onSuccess(PullResult pullResult) {
                async.add(pullResult);
            }

            public void onException(Throwable e) {
                async.add(e);
            }
        });
        PullResult asyncResult = (PullResult) async.poll(5, TimeUnit.SECONDS);
        assertEquals(PullStatus.FOUND, asyncResult.getPullStatus());
        assertEquals("p0", new String(asyncResult.getMsgFoundList().get(0).getBody()));

        long start = System.currentTimeMillis();
        PullResult empty = consumer.pullBlockIfNotFound(first, "*", consumer.maxOffset(first), 32);
        assertEquals(PullStatus.NO_NEW_MSG, empty.getPullStatus());
        assertTrue(System.currentTimeMillis() - start >= 250);

        assertEquals(-1, consumer.fetchConsumeOffset(first, false));
        consumer.updateConsumeOffset(first, 1);
        assertEquals(1, consumer.fetchConsumeOffset(first, false));
        assertEquals(1, consumer.fetchConsumeOffset(first, true));
        consumer.shutdown();
        producer.shutdown();
    }

    @Test
    public void opsConfigTravelsAsJsonAndConsumerCreatesTopics() throws Exception {
        OpsConfig config = new OpsConfig();
        for (String name : new String[] {"alice", "bob"}) {
            Contact contact = new Contact();
            contact.setName(name);
            contact.setEmail(name + "@example.com");
            config.getContactSet().add(contact);
        }
        config.setNotifyEnable(false);
        config.setEnvName("daily");
        OpsConfig back = RemotingSerializable.fromJson(config.toJson(), OpsConfig.class);
        assertEquals(config.getContactSet(), back.getContactSet());
        assertEquals(2, back.getContactSet().size());
        assertEquals(false, back.isNotifyEnable());
        assertEquals("daily", back.getEnvName());

        new MetaPushConsumer("cg-ops").createTopic("TBW102", "T-created", 6);
        assertEquals(6, new MetaPullConsumer("cg-ops").fetchSubscribeMessageQueues("T-created").size());
        assertEquals("true", System.getProperty("com.taobao.metaq.final.packageConflictDetect.enable", "true"));
        Class.forName("com.taobao.metaq.client.conflict.PackageConflictDetect");
    }
}
