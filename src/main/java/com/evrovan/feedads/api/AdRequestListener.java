package com.evrovan.feedads.api;

public interface AdRequestListener {

  void onSuccess(AdData ad);

  void onFailed(Exception ex);
}
