package com.alibaba.metrics.integrate;

/**
 * Stand-in for the metrics integration's setting names, written from what this project calls.
 */
public class ConfigFields {
    /**
     * The system property, and the property in the parsed settings, that names the config file.
     */
    public static final String CONFIG_FILE_NAME = "com.alibaba.metrics.config_file_name";
}
