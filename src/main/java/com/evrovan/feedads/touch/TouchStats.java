package com.evrovan.feedads.touch;

/**
 * 用户在广告上的触摸统计 (坐标为屏幕像素, 时间为秒)
 */
public class TouchStats {
  public int downX;
  public int downY;
  public int upX;
  public int upY;
  public long downTime;
  public long lastDownTime;
  public long downInterval;
  public long pressDuration;
  public int clickCount;
  public int scrollIdleCount;
}
