package com.alibaba.rocketmq.remoting.netty;

/**
 * Stand-in for the remoting client's settings; the in-JVM stand-in needs none.
 */
public class NettyClientConfig {
}
