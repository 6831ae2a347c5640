package com.evrovan.feedads.api;

/**
 * AdRequestListener 的空实现, 使用者只覆盖关心的回调
 */
public abstract class SimpleAdRequestListener implements AdRequestListener {

  @Override
  public void onSuccess(AdData ad) {
  }

  @Override
  public void onFailed(Exception ex) {
  }
}
