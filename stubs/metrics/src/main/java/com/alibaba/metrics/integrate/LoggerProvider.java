package com.alibaba.metrics.integrate;

import java.util.logging.Logger;

/**
 * Stand-in for the metrics integration's logger set-up: the logger the metrics classes write to.
 */
public class LoggerProvider {
    private static volatile Logger logger;

    public static Logger initLogger() {
        if (logger == null) {
            logger = Logger.getLogger("com.alibaba.metrics");
        }
        return logger;
    }

    public static Logger getLogger() {
        return initLogger();
    }
}
