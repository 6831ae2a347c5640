/*
 * Renders lock-screen notification rows from a list of NotificationEntry objects. An entry either
 * wraps a StatusBarNotification or carries only its own text. A wrapped notification shows its
 * ticker text and large icon, or the posting app's icon. A text-only entry is shown with the
 * launcher icon. Rows inflated as LockNotificationItemView also receive the entry, the hosting
 * activity as send listener and the screen width.
 */
package com.example.zzb.screenlock.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.zzb.screenlock.R;
import com.example.zzb.screenlock.ScreenLockActivity;
import com.example.zzb.screenlock.entity.NotificationEntry;
import com.example.zzb.screenlock.views.LockNotificationItemView;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private Context context;
    private List<NotificationEntry> notifications;
    public NotificationAdapter(Context context, List<NotificationEntry> notifications){
        this.context = context;
        this.notifications = notifications;
    }
    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    /**
     * The API-level annotation covers the StatusBarNotification calls, which the platform added in
     * API 18.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            view = LayoutInflater.from(this.context).inflate(R.layout.item_notification_listener, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) view.getTag();
        }

        NotificationEntry notificationEntry = notifications.get(i);
        StatusBarNotification sbn = notifications.get(i).getNotification();
        // This applies only when the row layout's root is a LockNotificationItemView; the context
        // cast requires the adapter to be built with a ScreenLockActivity, otherwise a
        // ClassCastException is thrown here.
        if (view instanceof LockNotificationItemView){
            LockNotificationItemView item = (LockNotificationItemView) view;
            item.setNotification(notificationEntry);
            item.setOnSendListener((ScreenLockActivity) context);
            item.setScreenWidth(ScreenLockUtils.getScreenWidth(context));
        }
        if (sbn != null){
            String packageName = sbn.getPackageName();
            CharSequence message = sbn.getNotification().tickerText;
            // Ticker text may be null; the row then shows a fixed label meaning unread message
            // instead of an empty title.
            if (message != null){
                viewHolder.titleView.setText(message);
            } else{
                viewHolder.titleView.setText("未读消息");
            }
            Bitmap bitmap = sbn.getNotification().largeIcon;
            // A recycled large icon cannot be drawn, so it falls through to the app icon just like
            // a missing one.
            if (bitmap != null && !bitmap.isRecycled()){
                viewHolder.iconView.setImageBitmap(bitmap);
            } else{
                // 尝试从应用图标获取
                try{
                    // Looks up the posting package's icon; if the package is not installed the
                    // lookup throws, the trace is printed and the icon view keeps the image it
                    // already had.
                    PackageManager packageManager = context.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    Drawable drawable = applicationInfo.loadIcon(packageManager);
                    viewHolder.iconView.setImageDrawable(drawable);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else{
            // 自定义的消息
            viewHolder.titleView.setText(notificationEntry.getText());
            viewHolder.iconView.setImageResource(R.drawable.ic_launcher);
        }
        return view;
    }
    /**
     * Holds the title and icon views; the icon starts at the launcher mipmap so a newly inflated
     * row has an image before binding.
     */
    class ViewHolder{
        public TextView titleView;
        public ImageView iconView;
        public ViewHolder(View convertView){
            titleView = (TextView) convertView.findViewById(R.id.tv_item_notification_listener);
            iconView = (ImageView) convertView.findViewById(R.id.iv_item_notification_listener);
            iconView.setImageResource(R.mipmap.ic_launcher);
        }
    }



}
