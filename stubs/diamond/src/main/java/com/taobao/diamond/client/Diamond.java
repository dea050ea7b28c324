package com.taobao.diamond.client;

import com.taobao.diamond.manager.ManagerListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Diamond config centre client, kept in the JVM: configs by dataId and group,
 * their listeners, and publishConfig, the call that plays the config centre's part.
 */
public class Diamond {
    private static final Map<String, String> configs = new ConcurrentHashMap<String, String>();
    private static final Map<String, List<ManagerListener>> listeners =
        new ConcurrentHashMap<String, List<ManagerListener>>();

    private static String key(String dataId, String group) {
        return dataId + "@@" + group;
    }

    /**
     * The config as last published, or null.
     */
    public static String getConfig(String dataId, String group, long timeoutMs) throws IOException {
        // timeoutMs is ignored and the map is read at once; the Diamond client asks the config
        // server, waiting up to that time.
        return configs.get(key(dataId, group));
    }

    public static void addListener(String dataId, String group, ManagerListener listener) {
        String key = key(dataId, group);
        listeners.putIfAbsent(key, new CopyOnWriteArrayList<ManagerListener>());
        listeners.get(key).add(listener);
    }

    public static void removeListener(String dataId, String group, ManagerListener listener) {
        List<ManagerListener> list = listeners.get(key(dataId, group));
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Stores the config (null removes it) and tells every listener of the key, each on its own
     * executor when it gives one.
     */
    public static void publishConfig(String dataId, String group, final String content) {
        String key = key(dataId, group);
        if (content == null) {
            configs.remove(key);
        } else {
            configs.put(key, content);
        }
        List<ManagerListener> list = listeners.get(key);
        if (list == null) {
            return;
        }
        for (final ManagerListener listener : list) {
            if (listener.getExecutor() == null) {
                listener.receiveConfigInfo(content);
            } else {
                listener.getExecutor().execute(new Runnable() {
                    public void run() {
                        listener.receiveConfigInfo(content);
                    }
                });
            }
        }
    }
}
