/*
 * Publishes entries to the Diamond config centre and checks how running clients react to three
 * kinds of config: consumer settings, the per-group rebalance strategy list, and the trace switch
 * with its group list. The first test sleeps for over a minute because a push made within the
 * first minute after start is expected not to take effect.
 */
package com.taobao.metaq.client;

import com.alibaba.rocketmq.client.consumer.rebalance.AllocateMessageQueueAveragely;
import com.alibaba.rocketmq.client.consumer.rebalance.AllocateMessageQueueAveragelyByCircle;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.taobao.diamond.client.Diamond;
import com.taobao.metaq.client.impl.MetaProducerImpl;
import com.taobao.mqtrace.common.MQTraceLogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Consumer settings, rebalance strategy and trace switch published to the config-centre stand-in.
 */
public class ConfigCentreTest {
    @Test
    public void consumerSettingsApplyAtStartAndPushesAfterTheFirstMinute() throws Exception {
        // Settings are key=value lines under the data id metaq.consumer.config, with the consumer
        // group as the Diamond group.
        Diamond.publishConfig("metaq.consumer.config", "cg-settings", "consumeThreadMin=3\nconsumeThreadMax=5\npullBatchSize=7");
        Diamond.publishConfig("metaq.consumer.config", "cg-pull-settings", "brokerSuspendMaxTimeMillis=1234");
        MetaPushConsumer push = MetaClientTest.pushConsumer("cg-settings", "c1", "T-settings", "*",
            new LinkedBlockingQueue<MessageExt>());
        push.start();
        MetaPullConsumer pull = new MetaPullConsumer("cg-pull-settings");
        pull.start();
        // These are asserted right after start, so start must have read them from the published
        // config.
        assertEquals(3, push.getConsumeThreadMin());
        assertEquals(5, push.getConsumeThreadMax());
        assertEquals(7, push.getPullBatchSize());
        assertEquals(1234, pull.getBrokerSuspendMaxTimeMillis());

        // This push comes right after start and is expected to be ignored, so the batch size stays
        // 7.
        Diamond.publishConfig("metaq.consumer.config", "cg-settings", "pullBatchSize=9");
        assertEquals(7, push.getPullBatchSize());
        Thread.sleep(61 * 1000);
        // The same value is published again after the sleep, and only this second push is expected
        // to change the batch size to 9.
        Diamond.publishConfig("metaq.consumer.config", "cg-settings", "pullBatchSize=9");
        Diamond.publishConfig("metaq.consumer.config", "cg-pull-settings", "brokerSuspendMaxTimeMillis=4321");
        assertEquals(9, push.getPullBatchSize());
        assertEquals(4321, pull.getBrokerSuspendMaxTimeMillis());
        push.shutdown();
        pull.shutdown();
        // After shutdown a push must no longer reach the consumer, so the batch size stays 9
        // rather than 11.
        Diamond.publishConfig("metaq.consumer.config", "cg-settings", "pullBatchSize=11");
        assertEquals(9, push.getPullBatchSize());
    }

    /**
     * Builds one JSON object per group; several of them joined with CRLF make up the whole
     * strategy config.
     */
    private static String strategyLine(String group, String strategy) {
        return "{\"group\":\"" + group + "\",\"strategy\":\"" + strategy + "\"}";
    }

    /**
     * Sends two messages to each of the topic's four queues, and gives the queue ids the consumer
     * received them from.
     */
    private static Set<Integer> queuesReceived(MetaProducerImpl producer, BlockingQueue<MessageExt> first,
        BlockingQueue<MessageExt> second) throws Exception {
        for (int i = 0; i < 8; i++) {
            producer.send(new Message("T-strategy", ("s" + i).getBytes()));
        }
        long deadline = System.currentTimeMillis() + 5000;
        while (first.size() + second.size() < 8 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The test fails if all eight messages have not arrived within five seconds. The ids are
        // taken from the first consumer's queue only, so the set shows which queues that consumer
        // was given.
        assertEquals(8, first.size() + second.size());
        Set<Integer> queueIds = new TreeSet<Integer>();
        for (MessageExt msg : first) {
            queueIds.add(msg.getQueueId());
        }
        second.clear();
        first.clear();
        return queueIds;
    }

    @Test
    public void rebalanceStrategyFollowsTheConfigCentre() throws Exception {
        String circle = AllocateMessageQueueAveragelyByCircle.class.getName();
        String averagely = AllocateMessageQueueAveragely.class.getName();
        // cg-strategy is listed second, after another group, so the lookup must find its own line
        // rather than take the first one.
        Diamond.publishConfig("metaq.rebalance.strategy", "metaq",
            strategyLine("cg-other", averagely) + "\r\n" + strategyLine("cg-strategy", circle));
        MetaProducerImpl producer = MetaClientTest.startProducer("pg-strategy");
        // This send creates the topic. The 300 ms pause and the clears below drop this message and
        // anything consumed while the two consumers rebalance.
        producer.send(new Message("T-strategy", "create the topic".getBytes()));
        BlockingQueue<MessageExt> first = new LinkedBlockingQueue<MessageExt>();
        BlockingQueue<MessageExt> second = new LinkedBlockingQueue<MessageExt>();
        MetaPushConsumer c1 = MetaClientTest.pushConsumer("cg-strategy", "c1", "T-strategy", "*", first);
        MetaPushConsumer c2 = MetaClientTest.pushConsumer("cg-strategy", "c2", "T-strategy", "*", second);
        c1.start();
        c2.start();
        assertEquals("AVG_BY_CIRCLE", c1.getAllocateMessageQueueStrategy().getName());
        Thread.sleep(300);
        first.clear();
        second.clear();
        // With four queues and two consumers, allocation by circle deals them out alternately and
        // gives c1 queues 0 and 2. The averaging strategy used later gives c1 the block 0 and 1.
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 2)), queuesReceived(producer, first, second));

        // An unknown class name must leave the current strategy in place.
        Diamond.publishConfig("metaq.rebalance.strategy", "metaq", strategyLine("cg-strategy", "com.example.NoSuchStrategy"));
        assertEquals("AVG_BY_CIRCLE", c1.getAllocateMessageQueueStrategy().getName());
        // When the config has no line for the group, both consumers fall back to AVG; an empty
        // config below has the same effect.
        Diamond.publishConfig("metaq.rebalance.strategy", "metaq", strategyLine("cg-other", circle));
        assertEquals("AVG", c1.getAllocateMessageQueueStrategy().getName());
        assertEquals("AVG", c2.getAllocateMessageQueueStrategy().getName());
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 1)), queuesReceived(producer, first, second));
        // A blank line between entries is tolerated.
        Diamond.publishConfig("metaq.rebalance.strategy", "metaq",
            strategyLine("cg-other", averagely) + "\r\n\r\n" + strategyLine("cg-strategy", circle));
        assertEquals("AVG_BY_CIRCLE", c1.getAllocateMessageQueueStrategy().getName());
        Diamond.publishConfig("metaq.rebalance.strategy", "metaq", "");
        assertEquals("AVG", c1.getAllocateMessageQueueStrategy().getName());
        c1.shutdown();
        c2.shutdown();
        producer.shutdown();
    }

    /**
     * The count covers every pub trace entry of the group in the log so far, so it grows across
     * calls; each assertion checks whether this one send added a line.
     */
    private static int pubTraces(MetaProducerImpl producer) throws Exception {
        producer.send(new Message("T-trace", "traced?".getBytes()));
        return MetaClientTest.traceEntries(MQTraceLogUtils.pubTraceLog, producer.getProducerGroup()).size();
    }

    @Test
    public void traceSwitchKeepsTracesOnlyForListedGroups() throws Exception {
        MetaProducerImpl listed = MetaClientTest.startProducer("pg-listed");
        MetaProducerImpl other = MetaClientTest.startProducer("pg-other");
        try {
            Diamond.publishConfig("traceLogSwitch", "MQ_TRACE", "switch=false\ngroups=pg-listed,pg-third");
            assertEquals(1, pubTraces(listed));
            assertEquals(0, pubTraces(other));
            Diamond.publishConfig("traceLogSwitch", "MQ_TRACE", "switch=true");
            assertEquals(1, pubTraces(other));
            Diamond.publishConfig("traceLogSwitch", "MQ_TRACE", "switch=false\ngroups=pg-other");
            // pg-listed is no longer listed, so its count stays at 1 while pg-other gains its
            // second line.
            assertEquals(1, pubTraces(listed));
            assertEquals(2, pubTraces(other));
        } finally {
            // Turns the switch back on even if an assertion failed, so the rest of the JVM is not
            // left with a group filter.
            Diamond.publishConfig("traceLogSwitch", "MQ_TRACE", "switch=true");
            listed.shutdown();
            other.shutdown();
        }
    }
}
