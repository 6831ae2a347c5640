package com.evrovan.feedads.data.entity.response;

public interface AdOuterListener {

  void onGetAdFailed(Exception ex);

  void onGetAdSucc();
}
