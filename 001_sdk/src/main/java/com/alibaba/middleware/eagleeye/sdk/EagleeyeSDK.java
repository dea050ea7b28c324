/*
 * Sets up logging, EagleEye and an optional metrics HTTP server from one properties file, and
 * tears them down again. init parses the file, passes the properties to EagleEye, starts the
 * server only when its start flag is enabled, and then registers metrics. destroy shuts EagleEye
 * down and stops whichever server the shared field holds.
 */
package com.alibaba.middleware.eagleeye.sdk;

import com.alibaba.metrics.integrate.ConfigFields;
import com.alibaba.metrics.integrate.LoggerProvider;
import com.alibaba.metrics.integrate.MetricsIntegrateUtils;
import com.alibaba.metrics.rest.server.MetricsHttpServer;
import com.taobao.eagleeye.EagleEye;

import java.util.Properties;

public class EagleeyeSDK {
    /**
     * This field is created when the class loads, so destroy stops this instance even if no server
     * was started.
     */
    private static MetricsHttpServer metricsHttpServer = new MetricsHttpServer();

    /**
     * 加载由系统属性指定的配置文件
     */
    public static void init() {
        // The value is null when the system property is unset.
        init(System.getProperty(ConfigFields.CONFIG_FILE_NAME));
    }

    /**
     * 加载自定义的配置文件，文件名为configFileName
     */
    public static void init(String configFileName) {
        // 尝试初始化日志输出器
        try {
            // A logger failure is only self-logged, and init carries on.
            LoggerProvider.initLogger();
        } catch (Exception e) {
            EagleEye.selfLog("[ERROR] Fail to init logger!");
        }

        // 解析配置文件
        Properties props = MetricsIntegrateUtils.parsePropertiesFromFile(configFileName);
        // This is skipped for null because Properties rejects null values.
        if (configFileName != null) {
            props.setProperty(ConfigFields.CONFIG_FILE_NAME, configFileName);
        }

        // 初始化EagleEye组件
        EagleEye.init(props);

        // 启动http server
        if (MetricsIntegrateUtils.isEnabled(props, "com.alibaba.metrics.http_server.start")) {
            startHttpServer();
        }

        // 注册默认的metrics集
        MetricsIntegrateUtils.registerAllMetrics(props);
    }

    /**
     * 使用结束的时候请调用该方法，以便释放资源
     */
    public static void destroy() {
        EagleEye.shutdown();

        if (metricsHttpServer != null) {
            try {
                metricsHttpServer.stop();
            } catch (Throwable e) {
                EagleEye.selfLog("[ERROR] fail to stop metrics reporter", e);
            }
        }
    }

    private static void startHttpServer() {
        // 启动http server
        try {
            // Each start replaces the field, so destroy stops only the latest server.
            metricsHttpServer = new MetricsHttpServer();
            EagleEye.selfLog("[INFO] starting metrics http server...");
            metricsHttpServer.start();
        } catch (Throwable e) {
            // The failure is swallowed, so init still goes on to register metrics.
            EagleEye.selfLog("[ERROR] fail to start metrics http server", e);
        }
    }
}
