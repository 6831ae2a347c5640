package com.evrovan.feedads.data.net;

/**
 * Eagerly created singleton; count starts at zero and only a getter is exposed.
 */
public class RequestCounter {

  private static RequestCounter INSTANCE = new RequestCounter();

  private int count;

  private RequestCounter() {
    count = 0;
  }

  public static RequestCounter getInstance() {
    return INSTANCE;
  }

  public int getCount() {
    return count;
  }


}
