package com.evrovan.feedads.api;

import java.util.List;

/**
 * 一次取多条广告的回调: 全部或部分成功, 全部失败, 以及结束时收到的全部广告
 */
public interface AdMutiRequestListener {

  void onPartSuccess(List<AdData> result);

  void onAllSuccess(List<AdData> result);

  void onFail(Exception e);

  void onComplete(List<AdData> result);
}
