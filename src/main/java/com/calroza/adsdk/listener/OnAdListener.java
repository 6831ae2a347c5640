package com.calroza.adsdk.listener;

/**
 * desc: 接口回调
 */
public interface OnAdListener {

    /**
     * 发起广告请求
     */
    void onRequest();

    /**
     * 请求成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFailure(String msg);

    /**
     * 显示
     */
    void onShow();

    /**
     * 点击
     *
     * @param interactType 交互类型
     */
    void onClick(int interactType);

    /**
     * 关闭
     */
    void onClose();

    /**
     * 整个包下载成功
     */
    void downloadSuccess();
}
