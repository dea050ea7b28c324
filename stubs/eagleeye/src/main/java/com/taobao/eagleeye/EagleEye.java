package com.taobao.eagleeye;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the EagleEye tracing library, written from what this project calls: a self log,
 * trace loggers that append to files, and a per-thread trace context. All files lie under the log
 * directory named by the system property eagleeye.log.dir, by default ~/logs/eagleeye.
 */
public final class EagleEye {
    public static final String LOG_DIR_PROPERTY = "eagleeye.log.dir";
    private static final ThreadLocal<String[]> context = new ThreadLocal<String[]>();
    private static PrintWriter selfLogWriter;

    private EagleEye() {
    }

    public static File getLogDir() {
        return new File(System.getProperty(LOG_DIR_PROPERTY,
            System.getProperty("user.home") + File.separator + "logs" + File.separator + "eagleeye"));
    }

    public static void init(Properties props) {
        selfLog("[INFO] EagleEye initialised with settings " + props);
    }

    public static synchronized void shutdown() {
        selfLog("[INFO] EagleEye shut down");
        if (selfLogWriter != null) {
            selfLogWriter.close();
            selfLogWriter = null;
        }
    }

    public static void selfLog(String log) {
        selfLog(log, null);
    }

    public static synchronized void selfLog(String log, Throwable e) {
        try {
            if (selfLogWriter == null) {
                File file = new File(getLogDir(), "eagleeye-self.log");
                file.getParentFile().mkdirs();
                selfLogWriter = new PrintWriter(new FileWriter(file, true));
            }
            selfLogWriter.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + log);
            if (e != null) {
                e.printStackTrace(selfLogWriter);
            }
            selfLogWriter.flush();
        } catch (IOException ioe) {
            System.err.println("EagleEye self log failed: " + ioe + ", log: " + log);
        }
    }

    public static TraceLoggerBuilder traceLoggerBuilder(String loggerName) {
        return new TraceLoggerBuilder(loggerName);
    }

    /**
     * The trace id of the current thread; a thread with none starts a new trace with rpc id "0".
     */
    public static String getTraceId() {
        String[] ctx = context.get();
        if (ctx == null) {
            ctx = new String[] {UUID.randomUUID().toString().replace("-", ""), "0"};
            context.set(ctx);
        }
        return ctx[0];
    }

    public static String getRpcId() {
        getTraceId();
        return context.get()[1];
    }

    /**
     * A child rpc id of the given one, distinct for each key, for a call that fans out to many
     * receivers.
     */
    public static String generateMulticastRpcId(String rpcId, String key) {
        return (rpcId == null ? "0" : rpcId) + "." + Integer.toHexString(String.valueOf(key).hashCode() & 0x7fffffff);
    }
}
