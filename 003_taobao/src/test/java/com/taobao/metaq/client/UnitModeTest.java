/*
 * Runs producers and consumers in unit mode, with center as the current unit and a route that
 * splits ids into two ranges. The producer test checks the refusal codes for missing or foreign
 * buyers, and for order topics while a forbidden-user rule is set. The consumer test sends five
 * messages once, then reads them with push and pull consumers under separate groups.
 */
package com.taobao.metaq.client;

import com.ali.unit.rule.Router;
import com.alibaba.rocketmq.broker.LocalBroker;
import com.alibaba.rocketmq.client.consumer.PullResult;
import com.alibaba.rocketmq.client.consumer.PullStatus;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.message.MessageQueue;
import com.taobao.metaq.client.impl.MetaProducerImpl;
import com.taobao.metaq.client.unit.MessageRouteCallback;
import com.taobao.metaq.client.unit.RouteUser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Unit mode: the producer refuses buyers of other units and, under the forbidden-user rule, order
 * topics; consumers drop the messages of buyers in other units.
 */
public class UnitModeTest {
    /**
     * Takes the route user from the routeUser property, which lets a message without a buyer id
     * still be placed in a unit.
     */
    private static final MessageRouteCallback ROUTE = new MessageRouteCallback() {
        public RouteUser handleRouteUser(MessageExt msg) {
            return new RouteUser(msg.getUserProperty("routeUser"));
        }
    };

    @BeforeClass
    public static void setUp() {
        // Ids 0 to 4999 route to unsh and 5000 to 9999 to center, so buyer 1001 is in another unit
        // and buyer 6001 is in this one.
        System.setProperty("unit.current", "center");
        System.setProperty("unit.route", "unsh:0-4999,center:5000-9999");
        System.setProperty("rocketmq.namesrv.addr", "127.0.0.1:9876");
    }

    @AfterClass
    public static void tearDown() {
        // These properties are cleared after the class so that other tests do not run with this
        // unit setup.
        System.clearProperty("unit.current");
        System.clearProperty("unit.route");
        System.clearProperty("rocketmq.namesrv.addr");
    }

    /**
     * A null buyer or route user leaves that field unset; this is how the no-buyer cases are
     * built.
     */
    private static Message message(String topic, String buyerId, String routeUser, String body) {
        Message msg = new Message(topic, body.getBytes());
        if (buyerId != null) {
            msg.setBuyerId(buyerId);
        }
        if (routeUser != null) {
            msg.putUserProperty("routeUser", routeUser);
        }
        return msg;
    }

    /**
     * Passes only if send throws MQClientException with this response code; a send that succeeds
     * fails the test.
     */
    private static void assertRefused(int code, MetaProducerImpl producer, Message msg) throws Exception {
        try {
            producer.send(msg);
            fail("sent " + msg);
        } catch (MQClientException e) {
            assertEquals(code, e.getResponseCode());
        }
    }

    @Test
    public void producerInUnitModeRefusesOtherUnitsAndOrderTopicsWhileForbidden() throws Exception {
        // Marks T-unit-order as an order topic in the broker's key-value config before anything is
        // sent to it.
        LocalBroker.putKVConfig("ORDER_TOPIC_CONFIG", "T-unit-order", "true");
        MetaProducerImpl unit = new MetaProducerImpl("pg-unit");
        unit.setUnitMode(true);
        unit.start();
        MetaProducerImpl plain = MetaClientTest.startProducer("pg-plain");

        // A message with no buyer is refused with 204, the same code as one whose buyer is in
        // unsh.
        assertRefused(204, unit, message("T-unit", null, null, "no buyer"));
        assertRefused(204, unit, message("T-unit", "1001", null, "buyer in unsh"));
        unit.send(message("T-unit", "6001", null, "buyer in center"));
        unit.send(message("T-unit-order", "6001", null, "order before the rule"));

        Router.setForbiddenUserRule("forbid 1001");
        // The rule names buyer 1001, yet a send by buyer 6001 to the order topic is refused with
        // 16. While any rule is set, order topics are closed to the unit producer.
        assertRefused(16, unit, message("T-unit-order", "6001", null, "order while forbidden"));
        // Non-order topics still go through while the rule is set.
        unit.send(message("T-unit", "6002", null, "other topic while forbidden"));
        // The plain producer is not in unit mode, so neither the rule nor a missing buyer stops
        // it.
        plain.send(message("T-unit-order", "1001", null, "not in unit mode"));
        plain.send(message("T-unit", null, null, "not in unit mode"));
        // An empty rule lifts the block on order topics.
        Router.setForbiddenUserRule("");
        unit.send(message("T-unit-order", "6001", null, "order after the rule"));
        unit.shutdown();
        plain.shutdown();
    }

    /**
     * Two messages carry a buyer id, two carry only a route user, and one carries neither; in each
     * pair, one falls in each unit.
     */
    private static void sendForConsumers(String topic) throws Exception {
        MetaProducerImpl producer = MetaClientTest.startProducer("pg-" + topic);
        producer.send(message(topic, "6001", null, "center buyer"));
        producer.send(message(topic, "1001", null, "unsh buyer"));
        producer.send(message(topic, null, "6002", "center route user"));
        producer.send(message(topic, null, "1002", "unsh route user"));
        producer.send(message(topic, null, null, "nobody"));
        producer.shutdown();
    }

    private static Set<String> pushed(String topic, String group, boolean unitMode, MessageRouteCallback route)
        throws Exception {
        BlockingQueue<MessageExt> received = new LinkedBlockingQueue<MessageExt>();
        MetaPushConsumer consumer = MetaClientTest.pushConsumer(group, group, topic, "*", received);
        consumer.setUnitMode(unitMode);
        consumer.setMessageRoute(route);
        consumer.start();
        Set<String> bodies = new TreeSet<String>();
        // Stops once no message has arrived for 500 ms.
        for (MessageExt msg; (msg = received.poll(500, TimeUnit.MILLISECONDS)) != null; ) {
            bodies.add(new String(msg.getBody()));
        }
        consumer.shutdown();
        return bodies;
    }

    private static Set<String> pulled(String topic, String group, boolean unitMode, MessageRouteCallback route)
        throws Exception {
        MetaPullConsumer consumer = new MetaPullConsumer(group);
        consumer.setUnitMode(unitMode);
        consumer.setMessageRoute(route);
        consumer.start();
        Set<String> bodies = new TreeSet<String>();
        for (MessageQueue mq : consumer.fetchSubscribeMessageQueues(topic)) {
            // Reads up to 32 messages from offset 0 of each queue; any status other than FOUND
            // counts as empty.
            PullResult result = consumer.pull(mq, "*", 0, 32);
            for (MessageExt msg : result.getPullStatus() == PullStatus.FOUND ? result.getMsgFoundList()
                : Arrays.<MessageExt>asList()) {
                bodies.add(new String(msg.getBody()));
            }
        }
        consumer.shutdown();
        return bodies;
    }

    @Test
    public void consumersInUnitModeDropOtherUnitsBuyers() throws Exception {
        sendForConsumers("T-unit-consume");
        Set<String> all = new HashSet<String>(Arrays.asList("center buyer", "unsh buyer", "center route user",
            "unsh route user", "nobody"));
        // In unit mode with the route callback, both unsh messages are dropped, while the message
        // with neither field is kept.
        Set<String> routed = new HashSet<String>(Arrays.asList("center buyer", "center route user", "nobody"));
        // Without a callback only the buyer id is checked, so the unsh route-user message gets
        // through.
        Set<String> unrouted = new HashSet<String>(Arrays.asList("center buyer", "center route user",
            "unsh route user", "nobody"));

        assertEquals(routed, pushed("T-unit-consume", "cg-unit-push", true, ROUTE));
        assertEquals(unrouted, pushed("T-unit-consume", "cg-unit-push-unrouted", true, null));
        // Outside unit mode nothing is dropped, even when a callback is set.
        assertEquals(all, pushed("T-unit-consume", "cg-plain-push", false, ROUTE));
        assertEquals(routed, pulled("T-unit-consume", "cg-unit-pull", true, ROUTE));
        assertEquals(all, pulled("T-unit-consume", "cg-plain-pull", false, ROUTE));
    }
}
