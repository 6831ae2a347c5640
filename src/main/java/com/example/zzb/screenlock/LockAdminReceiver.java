package com.example.zzb.screenlock;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin of the lock screen: lets it lock the device (double tap, auto lock) with DevicePolicyManager.lockNow
 */
public class LockAdminReceiver extends DeviceAdminReceiver {
}
