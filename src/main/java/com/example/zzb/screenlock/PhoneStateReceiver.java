/*
 * Turns phone call states into LockService's in-call flag and lock-screen actions. While a call
 * rings or is active, locking is blocked; ringing also broadcasts finish-lock to close a showing
 * lock screen. When the line goes idle, the home-pressed action is broadcast, locking is allowed
 * again, and ScreenLockActivity is reopened if a password is stored and need_lock is set. For
 * outgoing calls the number is read and nothing else changes.
 */
package com.example.zzb.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jalvaza.launcher3d.utils.Logger;
import com.example.screenlock.preferences.PrefsHelper;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action_str = intent.getAction();


        if ( intent.getAction().equals( "android.intent.action.NEW_OUTGOING_CALL")){
            //如果是去电
            String phoneNumber = intent.getStringExtra( "android.intent.extra.PHONE_NUMBER");
        }else{
            //非去电即按来电处理
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the current call state from TelephonyManager, not from the intent's extras.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.log("in comming number --- > ringing  "+intent.getStringExtra("incoming_number"));

                    LockService.setIdle(false);
                    context.sendBroadcast(new Intent("com.jalvaza.action.FINISH_LOCK"));
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.log("in comming number --- > offhook  ");
                    LockService.setIdle(false);

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.log("in comming number --- > idle  ");
                    // The home-pressed action is one that LockService's receiver filter includes.
                    context.sendBroadcast(new Intent("com.jalvaza.lockservice.action_home_pressed"));
                    LockService.setIdle(true);
                    String password = PrefsHelper.getString(context, " passowrd", null);
                    // Defaults to true here, while tryLock defaults to the app op 24 result.
                    boolean needLock = PrefsHelper.getBoolean2(context, "need_lock", true);
                    if (password != null && password.trim().length() > 0 && needLock) {
                        Intent intentr = new Intent(context, ScreenLockActivity.class);
                        intentr.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentr);
                    }
                    break;
            }
        }

    }

}
