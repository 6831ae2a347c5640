package com.nordenex.quwensdk.config;

/**
 * 分类与动态详情接口
 */
public class Constants {

    public static class ApiPaths {
        public static final String CUSTOM_CATEGORIES = "https://sdk.example/category/custom";
        public static final String MOMENT_DETAIL = "https://sdk.example/moment/detail";
        public static final String MOMENT_COMMENT_LIST = "https://sdk.example/moment/comment/list";
    }
}
