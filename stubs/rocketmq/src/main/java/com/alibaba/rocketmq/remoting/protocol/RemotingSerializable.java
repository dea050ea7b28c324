/*
 * Reads and writes JSON with one shared Jackson mapper that ignores unknown fields; failures
 * become IllegalArgumentException.
 */
package com.alibaba.rocketmq.remoting.protocol;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Stand-in for the remoting layer's JSON form of a bean, handing on to Jackson.
 */
public abstract class RemotingSerializable {
    private static final ObjectMapper mapper =
        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return mapper.readValue(json, classOfT);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + classOfT.getSimpleName() + " from " + json, e);
        }
    }

    public static String toJson(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot write " + obj.getClass().getSimpleName() + " as JSON", e);
        }
    }

    public String toJson() {
        return toJson(this);
    }
}
