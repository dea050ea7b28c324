package com.alibaba.rocketmq.common;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Properties;

/**
 * Stand-in for the client's mixed helpers: this host's address, and settings text to Properties
 * and onto an object's setters.
 */
public class MixAll {
    public static final String Localhost = InetAddress.getLoopbackAddress().getHostAddress();
    public static final String RETRY_GROUP_TOPIC_PREFIX = "%RETRY%";

    /**
     * Null when the text cannot be read as properties.
     */
    public static Properties string2Properties(String str) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(str));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        return properties;
    }

    /**
     * Each property that names a one-argument setter (setX for property x) of type String, int,
     * long, double or boolean is parsed and set on the object.
     */
    public static void properties2Object(Properties p, Object object) {
        for (Method method : object.getClass().getMethods()) {
            String name = method.getName();
            if (!name.startsWith("set") || name.length() < 4 || method.getParameterTypes().length != 1) {
                continue;
            }
            String value = p.getProperty(Character.toLowerCase(name.charAt(3)) + name.substring(4));
            if (value == null) {
                continue;
            }
            // Unlike RocketMQ, which skips any property it cannot parse or set, a bad number or a
            // failing setter throws here.
            Class<?> type = method.getParameterTypes()[0];
            Object arg;
            if (type == String.class) {
                arg = value;
            } else if (type == int.class || type == Integer.class) {
                arg = Integer.parseInt(value.trim());
            } else if (type == long.class || type == Long.class) {
                arg = Long.parseLong(value.trim());
            } else if (type == double.class || type == Double.class) {
                arg = Double.parseDouble(value.trim());
            } else if (type == boolean.class || type == Boolean.class) {
                arg = Boolean.parseBoolean(value.trim());
            } else {
                continue;
            }
            try {
                method.invoke(object, arg);
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot set " + name + " to " + value, e);
            }
        }
    }
}
