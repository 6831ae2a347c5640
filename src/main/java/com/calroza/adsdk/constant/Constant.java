package com.calroza.adsdk.constant;

public class Constant {

    /** 请求类型: 获取广告, 展示/点击/下载上报 */
    public enum REQUEST_TYPE {INIT_AD, SHOW_REPORT_AD, CLICK_REPORT_AD, DOWNLOAD_REPORT_AD}
}
