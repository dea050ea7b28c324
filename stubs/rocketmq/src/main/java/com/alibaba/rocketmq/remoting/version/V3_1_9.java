package com.alibaba.rocketmq.remoting.version;

/**
 * Stand-in for the remoting library's version marker, which the package-conflict check loads.
 */
public class V3_1_9 {
}
