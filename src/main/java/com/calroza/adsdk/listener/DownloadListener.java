/*
 * Callback that receives the ADModel whose download has finished.
 */
package com.calroza.adsdk.listener;

import com.calroza.adsdk.model.ADModel;

public interface DownloadListener {

    /**
     * 下载完成
     */
    void downSuccess(ADModel ad);

}
