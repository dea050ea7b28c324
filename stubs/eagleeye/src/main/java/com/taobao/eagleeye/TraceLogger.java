package com.taobao.eagleeye;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for EagleEye's trace logger: each entry is one line of '|'-separated context and text,
 * ended by the entry delimiter, appended to the logger's file. A file that would pass its maximum
 * size is rolled to name.1 ... name.N first.
 */
public class TraceLogger {
    private final File file;
    private final char entryDelimiter;
    private final long maxFileSize;
    private final int maxBackupIndex;

    TraceLogger(File file, char entryDelimiter, long maxFileSize, int maxBackupIndex) {
        this.file = file;
        this.entryDelimiter = entryDelimiter;
        this.maxFileSize = maxFileSize;
        this.maxBackupIndex = maxBackupIndex;
    }

    public File getFile() {
        return file;
    }

    public TraceEntry traceWithContext(String traceId, String rpcId, int logType, String serviceType, String name) {
        return new TraceEntry(traceId + "|" + System.currentTimeMillis() + "|" + rpcId + "|" + logType + "|"
            + serviceType + "|" + name + "|");
    }

    private synchronized void write(String entry) {
        byte[] bytes = (entry + entryDelimiter).getBytes(StandardCharsets.UTF_8);
        try {
            file.getParentFile().mkdirs();
            if (file.length() + bytes.length > maxFileSize && file.length() > 0) {
                for (int i = maxBackupIndex - 1; i >= 1; i--) {
                    new File(file.getPath() + "." + i).renameTo(new File(file.getPath() + "." + (i + 1)));
                }
                File first = new File(file.getPath() + ".1");
                first.delete();
                file.renameTo(first);
            }
            OutputStream out = new FileOutputStream(file, true);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            EagleEye.selfLog("[ERROR] fail to write trace log " + file, e);
        }
    }

    /**
     * The context of one entry, written by logLine.
     */
    public class TraceEntry {
        private final String prefix;

        TraceEntry(String prefix) {
            this.prefix = prefix;
        }

        public void logLine(String line) {
            write(prefix + line);
        }
    }
}
