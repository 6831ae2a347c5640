package com.example.zzb.screenlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.screenlock.preferences.ScreenLockPrefs;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.jalvaza.launcher3d.utils.ToastUtil2;

/**
 * 锁屏设置: sets, changes and clears the number or pattern password (LockPasswordFragment, ImagePasswordFragment),
 * opens the wallpaper classes and turns the notifications on the lock screen on or off. Started by the lock menu with need_lcok_on_finish, it brings the lock screen back
 * when it closes.
 */
public class LockSettingActivity extends BaseLockActivity implements View.OnClickListener,
		FragmentManager.OnBackStackChangedListener {

	/** The password kind of the fragment shown (0 number, 1 pattern) and the password before it was shown */
	int editingType;
	String passwordBefore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setting);
		findViewById(R.id.tv_number_password_lock_setting).setOnClickListener(this);
		findViewById(R.id.tv_pattern_password_lock_setting).setOnClickListener(this);
		findViewById(R.id.tv_clear_password_lock_setting).setOnClickListener(this);
		findViewById(R.id.tv_wallpaper_class_lock_setting).setOnClickListener(this);
		CheckBox notifications = (CheckBox) findViewById(R.id.cb_show_notification_lock_setting);
		notifications.setChecked(ScreenLockPrefs.isNeedShowNotification(this));
		notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ScreenLockPrefs.setNeedShowNotification(LockSettingActivity.this, isChecked);
				if (isChecked && !ScreenLockUtils.isNotificationListenerEnabled(LockSettingActivity.this)) {
					startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				}
			}
		});
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		String password = ScreenLockPrefs.getPassword(this);
		boolean hasPassword = !TextUtils.isEmpty(password);
		int type = ScreenLockPrefs.getPasswordType(this);
		int id = v.getId();
		if (id == R.id.tv_wallpaper_class_lock_setting) {
			startActivity(new Intent(this, ChooseClassActivity.class));
		} else if (id == R.id.tv_clear_password_lock_setting) {
			if (hasPassword) {
				showPasswordFragment(type, 3);
			}
		} else {
			int wanted = id == R.id.tv_pattern_password_lock_setting ? 1 : 0;
			if (!hasPassword) {
				showPasswordFragment(wanted, 0);
			} else if (wanted == type) {
				showPasswordFragment(wanted, wanted == 1 ? 4 : 2);
			} else {
				ToastUtil2.showToast(this, R.string.toast_clear_password_first);
			}
		}
	}

	private void showPasswordFragment(int type, int state) {
		Fragment fragment;
		if (type == 1) {
			ImagePasswordFragment f = new ImagePasswordFragment();
			f.setState2(state);
			fragment = f;
		} else {
			LockPasswordFragment f = new LockPasswordFragment();
			f.setState(state);
			fragment = f;
		}
		editingType = type;
		passwordBefore = ScreenLockPrefs.getPassword(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_fragment_lock_setting, fragment)
				.addToBackStack(null).commit();
	}

	/** A fragment closed: a password it saved is of its kind, which the lock screen reads */
	@Override
	public void onBackStackChanged() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			return;
		}
		String password = ScreenLockPrefs.getPassword(this);
		if (!TextUtils.isEmpty(password) && !password.equals(passwordBefore)) {
			ScreenLockPrefs.setPasswordType(this, editingType);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (getIntent().getBooleanExtra("need_lcok_on_finish", false)) {
			startActivity(new Intent(this, ScreenLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
