package com.nordenex.quwensdk.config;

/**
 * 外链与行为统计接口
 */
public class ApiConfig {

    public static class ApiPaths {
        public static final String OPEN_TARGET = "https://sdk.example/open/target";
        public static final String ACTION_LOG = "https://sdk.example/action/log";
    }
}
