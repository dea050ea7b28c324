/*
 * Hands out one shared slf4j logger.
 */
package com.alibaba.rocketmq.client.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the client's logger.
 */
public class ClientLogger {
    private static final Logger log = LoggerFactory.getLogger("RocketmqClient");

    public static Logger getLog() {
        return log;
    }
}
