package com.taobao.diamond.manager;

import java.util.concurrent.Executor;

/**
 * Stand-in for Diamond's listener adapter: a listener told on the publishing thread.
 */
public abstract class ManagerListenerAdapter implements ManagerListener {
    public Executor getExecutor() {
        return null;
    }
}
