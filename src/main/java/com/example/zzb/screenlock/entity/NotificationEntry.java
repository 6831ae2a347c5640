/*
 * Pairs a key and display text with an optional StatusBarNotification; NotificationAdapter treats
 * a null notification as a custom message and shows the text instead.
 */
package com.example.zzb.screenlock.entity;

import android.service.notification.StatusBarNotification;

/**
 * 消息的实体类
 *
 */
public class NotificationEntry {

    private String key;
    private StatusBarNotification notification;
    private String text; // 文字

    public NotificationEntry(String key, String text, StatusBarNotification notification) {
        this.key = key;
        this.notification = notification;
        this.text = text;
    }

    public StatusBarNotification getNotification() {
        return notification;
    }

    public String getText() {
        return text;
    }
}
