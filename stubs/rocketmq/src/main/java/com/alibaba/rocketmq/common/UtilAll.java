package com.alibaba.rocketmq.common;

/**
 * Stand-in for the client's string helpers.
 */
public class UtilAll {
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
