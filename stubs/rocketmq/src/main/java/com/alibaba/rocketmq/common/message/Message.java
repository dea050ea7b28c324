/*
 * Tags, keys and buyer id are the TAGS, KEYS and BUYER_ID entries of the map that user properties
 * also use.
 */
package com.alibaba.rocketmq.common.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the message-queue client's Message: topic, body and string properties (tags, keys,
 * buyerId and the user's own).
 */
public class Message {
    private String topic;
    private byte[] body;
    private Map<String, String> properties = new HashMap<String, String>();

    public Message() {
    }

    public Message(String topic, byte[] body) {
        this(topic, null, null, body);
    }

    public Message(String topic, String tags, byte[] body) {
        this(topic, tags, null, body);
    }

    public Message(String topic, String tags, String keys, byte[] body) {
        this.topic = topic;
        this.body = body;
        setTags(tags);
        setKeys(keys);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getTags() {
        return properties.get("TAGS");
    }

    public void setTags(String tags) {
        putProperty("TAGS", tags);
    }

    public String getKeys() {
        return properties.get("KEYS");
    }

    public void setKeys(String keys) {
        putProperty("KEYS", keys);
    }

    public String getBuyerId() {
        return properties.get("BUYER_ID");
    }

    public void setBuyerId(String buyerId) {
        putProperty("BUYER_ID", buyerId);
    }

    public void putUserProperty(String name, String value) {
        putProperty(name, value);
    }

    public String getUserProperty(String name) {
        return properties.get(name);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * A null value is skipped, leaving any earlier entry in place.
     */
    private void putProperty(String name, String value) {
        if (value != null) {
            properties.put(name, value);
        }
    }

    @Override
    public String toString() {
        return "Message [topic=" + topic + ", properties=" + properties + ", bodyLength="
            + (body == null ? 0 : body.length) + "]";
    }
}
