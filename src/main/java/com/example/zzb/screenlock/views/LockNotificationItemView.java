/*
 * A row that follows the finger horizontally and, on release, slides either off to the right or
 * back to zero. Sliding out fires the wrapped notification's content intent and then the send
 * listener; sliding back shows a toast. setScreenWidth must be called before touches arrive,
 * because both the release threshold and the slide-out target come from it.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.jalvaza.launcher3d.utils.AnimatorHelper;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.example.zzb.screenlock.entity.NotificationEntry;

public class LockNotificationItemView extends LinearLayout {


    private OnSendListener sendListener;
    public LockNotificationItemView(Context context) {
        super(context);
    }

    public LockNotificationItemView(Context c, AttributeSet attr) {
        super(c, attr);
    }

    public LockNotificationItemView(Context c, AttributeSet attr, int style) {
        super(c, attr, style);
    }

    private NotificationEntry notification;
    public void setNotification(NotificationEntry entry) {
        this.notification = entry;
    }

    /**
     * Sends the notification's pending content intent. A null entry does nothing, and any
     * exception from the send is swallowed.
     */
    public void sendNotification() {
        if (notification != null) {
            try {
                notification.getNotification().getNotification().contentIntent.send();
            } catch (Exception e) {

            }
        }
    }

    private float downX;

    private float screenWidth;
    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.log("on service posted --- > item touch " + ev.getAction());
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Raw screen X is used so the offset stays steady while the view itself moves under the
        // finger.
        float x = ev.getRawX();
        Logger.log("on service posted --- > item move " + ev.getAction());
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://按下
                downX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 超过一半宽度则滑出并发送通知, 否则滑回原位
                float curX = com.nineoldandroids.view.ViewHelper.getTranslationX(this);
                float screenhalf = screenWidth * 0.5f;
                // Example with screenWidth 1080: the half is 540, so a translation of 600 picks
                // target 1080 (slide out) and 300 picks 0 (slide back). Cancel goes through the
                // same decision as up.
                final int target = curX > screenhalf ? (int) screenWidth: 0;
                AnimatorHelper.slide(target, LockNotificationItemView.this, AnimatorHelper.TYPE.HORIZONTAL, new Runnable() {
                    @Override
                    public void run() {
                        // Branches on the target chosen above: slide-out sends the intent and then
                        // notifies the listener; slide-back only shows the hint toast.
                        if (target > 0) {
                            sendNotification();
                            if (sendListener != null) {
                                sendListener.onSend();
                            }
                        } else {
                            ToastUtil2.showToast(getContext(), "向右滑动打开");
                        }
                    }
                });
                // Reports the event as handled only when sliding out.
                return target > 0;
            case MotionEvent.ACTION_MOVE://移动
                // Dividing by screenWidth and multiplying back leaves the translation equal to x -
                // downX in pixels: a down at 100 and a move at 400 give a translation of 300.
                float delta = (x - downX) / screenWidth;
                com.nineoldandroids.view.ViewHelper.setTranslationX(this, delta * screenWidth);
                break;
        }
        // super is never called, so child views get no touch events through this path, and every
        // event is consumed.
        return true;
    }

    /**
     * Called after a slide-out, once the content intent has been sent.
     */
    public interface OnSendListener {
        void onSend();
    }

    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

}
