package com.jalvaza.store.context;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jalvaza.gn.R;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.fragment.LoadingFragment;
import com.jalvaza.store.context.fragment.RegisterFragment;
import com.jalvaza.store.context.fragment.UserClaimFragment;

/**
 * 用户登录、注册界面（extras：type，save_umc）。type为1时先用保存的账号登录（LoadingFragment），
 * 没有账号时转到注册（RegisterFragment），再输入短信验证码（UserClaimFragment）
 */
public class UserActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity);
		if (savedInstanceState == null) {
			Fragment first = getIntent().getIntExtra("type", 0) == 1 ? new LoadingFragment() : new RegisterFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.user_content, first).commit();
		}
	}

	/** 自动登录没有结果，转到注册 */
	public void leaveLoading() {
		getSupportFragmentManager().beginTransaction().replace(R.id.user_content, new RegisterFragment())
				.commitAllowingStateLoss();
	}

	public void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.user_content, fragment).addToBackStack(null)
				.commit();
	}

	public void goBack() {
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();
		}
	}

	/** 手机号已被注册：用短信验证码找回该账号 */
	public void showRetrieveAccount() {
		showCodeStep(1, "找回账号");
	}

	/** 注册信息已提交：输入短信验证码完成注册 */
	public void continueRegister() {
		showCodeStep(0, "注册账号");
	}

	private void showCodeStep(int smsType, String title) {
		Bundle args = new Bundle();
		args.putInt("sms_type", smsType);
		args.putString("title", title);
		if (PackageCache.userInfo != null) {
			args.putString("phone_num", PackageCache.userInfo.phone_number);
			args.putString("user_name", PackageCache.userInfo.name);
		}
		showFragment(Fragment.instantiate(this, UserClaimFragment.class.getName(), args));
	}
}
