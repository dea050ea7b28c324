package com.alibaba.metrics.integrate;

import com.alibaba.metrics.rest.server.MetricsHttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ClassLoadingMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadMXBean;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Stand-in for the metrics integration helpers: reads the config file and registers the JVM
 * metrics, read from java.lang.management each time they are asked for.
 */
public class MetricsIntegrateUtils {

    /**
     * A null name or a file that cannot be read gives empty settings, never null.
     */
    public static Properties parsePropertiesFromFile(String fileName) {
        Properties props = new Properties();
        if (fileName == null) {
            return props;
        }
        try {
            InputStream in = new FileInputStream(fileName);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LoggerProvider.getLogger().warning("cannot read metrics config file " + fileName + ": " + e);
        }
        return props;
    }

    /**
     * True only when the key is set to true.
     */
    public static boolean isEnabled(Properties props, String key) {
        return Boolean.parseBoolean(props.getProperty(key));
    }

    public static void registerAllMetrics(Properties props) {
        final MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        register("jvm.mem.heap.used", new Callable<Object>() {
            public Object call() {
                return memory.getHeapMemoryUsage().getUsed();
            }
        });
        register("jvm.mem.heap.max", new Callable<Object>() {
            public Object call() {
                return memory.getHeapMemoryUsage().getMax();
            }
        });
        register("jvm.mem.non_heap.used", new Callable<Object>() {
            public Object call() {
                return memory.getNonHeapMemoryUsage().getUsed();
            }
        });
        final ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        register("jvm.thread.count", new Callable<Object>() {
            public Object call() {
                return threads.getThreadCount();
            }
        });
        register("jvm.thread.daemon.count", new Callable<Object>() {
            public Object call() {
                return threads.getDaemonThreadCount();
            }
        });
        for (final GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            String name = "jvm.gc." + gc.getName().replace(' ', '_');
            register(name + ".count", new Callable<Object>() {
                public Object call() {
                    return gc.getCollectionCount();
                }
            });
            register(name + ".time", new Callable<Object>() {
                public Object call() {
                    return gc.getCollectionTime();
                }
            });
        }
        final ClassLoadingMXBean classes = ManagementFactory.getClassLoadingMXBean();
        register("jvm.class_load.loaded", new Callable<Object>() {
            public Object call() {
                return classes.getLoadedClassCount();
            }
        });
    }

    private static void register(String name, Callable<Object> gauge) {
        MetricsHttpServer.METRICS.put(name, gauge);
    }
}
