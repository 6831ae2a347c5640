package com.nordenex.quwensdk.api;

/**
 * 发现页列表、投票与直播接口
 */
public class ApiConfig {

    public static class ApiPaths {
        public static final String newsList = "https://sdk.example/news/list";
        public static final String BOUTIQUE_LIST = "https://sdk.example/boutique/list";
        public static final String VOTE = "https://sdk.example/moment/vote";
        public static final String LIST_VOTE = "https://sdk.example/moment/list_vote";
    }

    public static class Urls {
        public static final String LIVE_HOME = "https://sdk.example/live/home";
    }
}
