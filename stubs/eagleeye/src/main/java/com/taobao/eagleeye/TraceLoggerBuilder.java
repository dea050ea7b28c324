package com.taobao.eagleeye;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for EagleEye's trace logger builder: collects the file settings of a named logger.
 */
public class TraceLoggerBuilder {
    private static final Map<String, TraceLogger> singletons = new HashMap<String, TraceLogger>();
    private final String loggerName;
    private char entryDelimiter = '\n';
    private String baseLogFilePath;
    private long maxFileSizeMB = 200;
    private int maxBackupIndex = 5;

    TraceLoggerBuilder(String loggerName) {
        this.loggerName = loggerName;
        this.baseLogFilePath = loggerName + ".log";
    }

    public TraceLoggerBuilder entryDelimiter(char entryDelimiter) {
        this.entryDelimiter = entryDelimiter;
        return this;
    }

    /**
     * A path relative to EagleEye's log directory.
     */
    public TraceLoggerBuilder baseLogFilePath(String baseLogFilePath) {
        this.baseLogFilePath = baseLogFilePath;
        return this;
    }

    public TraceLoggerBuilder maxFileSizeMB(long maxFileSizeMB) {
        this.maxFileSizeMB = maxFileSizeMB;
        return this;
    }

    public TraceLoggerBuilder maxBackupIndex(int maxBackupIndex) {
        this.maxBackupIndex = maxBackupIndex;
        return this;
    }

    /**
     * One logger per name in the JVM: a second build of the same name gives the first logger.
     */
    public TraceLogger buildSingleton() {
        synchronized (singletons) {
            TraceLogger logger = singletons.get(loggerName);
            if (logger == null) {
                logger = new TraceLogger(new File(EagleEye.getLogDir(), baseLogFilePath), entryDelimiter,
                    maxFileSizeMB * 1024 * 1024, maxBackupIndex);
                singletons.put(loggerName, logger);
            }
            return logger;
        }
    }
}
