/*
 * When the check is enabled, class initialization creates an instance of a marker class from the
 * remoting library. If that fails, it throws a RuntimeException whose message reports a package
 * conflict and points to a resolution page. That exception makes the class fail to initialize.
 */
package com.taobao.metaq.client.conflict;

import com.alibaba.rocketmq.remoting.version.V3_1_9;

public class PackageConflictDetect {
    /**
     * Read once at class load. Any value other than "true" (case-insensitive) turns the check off.
     */
    private static boolean detectEnable = Boolean.parseBoolean(
        System.getProperty("com.taobao.metaq.final.packageConflictDetect.enable", "true"));

    private static String GITLAB_ISSUE_REMOTING_CONFLICT = "http://git.example/middleware/metaq3/issues/38";
    private static String GITLAB_ISSUE_FASTJSON_CONFLICT = "http://git.example/middleware/metaq3/issues/40";

    static {
        if (detectEnable) {
            try {
                new V3_1_9();
            } catch (Throwable e) {
                throw new RuntimeException(String.format("您依赖的rocketmq-remoting与TTD有包冲突问题, 请参考下面URL来解决.\n%s",
                    GITLAB_ISSUE_REMOTING_CONFLICT), e);
            }
        }
    }
}
