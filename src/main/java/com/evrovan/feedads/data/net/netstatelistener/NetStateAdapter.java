package com.evrovan.feedads.data.net.netstatelistener;

import com.evrovan.feedads.data.net.NetCallback;

/**
 * 请求回调的空实现, 使用者只覆盖关心的回调
 */
public class NetStateAdapter implements NetCallback {

  @Override
  public void onStart() {
  }

  @Override
  public void onSuccess(String result) {
  }

  @Override
  public void onFinish() {
  }

  @Override
  public void onFailure() {
  }
}
