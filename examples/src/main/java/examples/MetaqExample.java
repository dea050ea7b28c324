package examples;

import com.alibaba.rocketmq.client.consumer.PullResult;
import com.alibaba.rocketmq.client.consumer.PullStatus;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import com.alibaba.rocketmq.common.consumer.ConsumeFromWhere;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.taobao.eagleeye.EagleEye;
import com.taobao.eagleeye.TraceLogger;
import com.taobao.metaq.client.MetaPullConsumer;
import com.taobao.metaq.client.MetaPushConsumer;
import com.taobao.metaq.client.impl.MetaProducerImpl;
import com.taobao.mqtrace.common.MQTraceLogUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Produces messages to the in-JVM broker stand-in, receives them with a push consumer, pulls them
 * with a pull consumer, and prints what arrived and the trace lines written.
 */
public class MetaqExample {
    public static void main(String[] args) throws Exception {
        if (System.getProperty(EagleEye.LOG_DIR_PROPERTY) == null) {
            System.setProperty(EagleEye.LOG_DIR_PROPERTY, Files.createTempDirectory("metaq-example").toString());
        }
        MetaProducerImpl producer = new MetaProducerImpl("example-producer");
        producer.start();
        for (int i = 0; i < 3; i++) {
            System.out.println("sent:   " + producer.send(new Message("ExampleTopic", "TagA", ("order " + i).getBytes())));
        }

        final CountDownLatch latch = new CountDownLatch(3);
        MetaPushConsumer pushConsumer = new MetaPushConsumer("example-push");
        pushConsumer.setConsumeFromWhere(ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET);
        pushConsumer.subscribe("ExampleTopic", "*");
        pushConsumer.registerMessageListener(new MessageListenerConcurrently() {
            public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> msgs, ConsumeConcurrentlyContext context) {
                for (MessageExt msg : msgs) {
                    System.out.println("pushed: " + new String(msg.getBody()) + " (" + msg.getMsgId() + ")");
                    latch.countDown();
                }
                return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
            }
        });
        pushConsumer.start();
        latch.await(10, TimeUnit.SECONDS);
        pushConsumer.shutdown();

        MetaPullConsumer pullConsumer = new MetaPullConsumer("example-pull");
        pullConsumer.start();
        for (MessageQueue mq : pullConsumer.fetchSubscribeMessageQueues("ExampleTopic")) {
            PullResult result = pullConsumer.pull(mq, "*", 0, 32);
            for (MessageExt msg : result.getPullStatus() == PullStatus.FOUND ? result.getMsgFoundList()
                : java.util.Collections.<MessageExt>emptyList()) {
                System.out.println("pulled: " + new String(msg.getBody()) + " from queue " + mq.getQueueId());
            }
        }
        pullConsumer.shutdown();
        producer.shutdown();

        for (TraceLogger logger : new TraceLogger[] {MQTraceLogUtils.pubTraceLog, MQTraceLogUtils.subTraceLog}) {
            System.out.println("trace lines in " + logger.getFile() + ":");
            String text = new String(Files.readAllBytes(logger.getFile().toPath()), StandardCharsets.UTF_8);
            for (String entry : text.split("\u0002")) {
                if (!entry.isEmpty()) {
                    System.out.println("  " + entry.replace('\u0001', ' '));
                }
            }
        }
    }
}
