package com.evrovan.feedads.data.net;

/**
 * Result hooks for an HTTP call.
 */
public interface NetCallback {

  public void onStart();

  public void onSuccess(String result);

  public void onFinish();

  public void onFailure();
}
