package com.taobao.mqtrace.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * 消息轨迹的工具方法
 */
public class MixUtils {

    /**
     * 把properties格式的文本转成Properties，无法解析的部分被忽略
     */
    public static Properties string2Properties(String str) {
        // str must not be null, because StringReader rejects null; replaceNull can be applied
        // first. For example, "a=1\nb" gives a="1" and b="".
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(str));
        } catch (IOException | IllegalArgumentException e) {
            // a malformed unicode escape stops the load, the entries read before it are kept;
            // a StringReader throws no IOException
        }
        return properties;
    }

    /**
     * Turns null into the empty string and returns any other value unchanged.
     */
    public static String replaceNull(String str) {
        return str == null ? "" : str;
    }
}
