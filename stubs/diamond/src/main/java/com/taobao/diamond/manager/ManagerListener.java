package com.taobao.diamond.manager;

import java.util.concurrent.Executor;

/**
 * Stand-in for Diamond's config listener: told each config published for its dataId and group.
 */
public interface ManagerListener {
    /**
     * The executor the listener is told on; null tells it on the publishing thread.
     */
    Executor getExecutor();

    void receiveConfigInfo(String configInfo);
}
