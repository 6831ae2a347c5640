package com.jalvaza.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.zzb.screenlock.entity.UserInfoResource;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.config.PackageCache;

/**
 * 修改昵称、性别和签名：改在当前用户信息上，再由ProfileUpdateListener保存
 */
public class ModifyUserNameDialog extends Dialog implements View.OnClickListener {

	public interface ProfileUpdateListener {
		void onProfileUpdated();
	}

	private Context owner;
	private ProfileUpdateListener listener;
	private EditText nameEdit;
	private EditText signatureEdit;
	private RadioButton femaleButton;

	public ModifyUserNameDialog(Context context, int theme) {
		super(context, theme);
		this.owner = context;
	}

	public void setListener(ProfileUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_user_name_dialog);
		nameEdit = (EditText) findViewById(R.id.modify_name);
		signatureEdit = (EditText) findViewById(R.id.modify_signature);
		femaleButton = (RadioButton) findViewById(R.id.modify_sex_female);
		UserInfoResource user = PackageCache.userInfo;
		nameEdit.setText(user.name);
		signatureEdit.setText(user.signature);
		((RadioButton) findViewById(user.user_sex == 1 ? R.id.modify_sex_female : R.id.modify_sex_male)).setChecked(true);
		findViewById(R.id.modify_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil2.showToast(owner, "昵称不能为空");
			return;
		}
		UserInfoResource user = PackageCache.userInfo;
		user.name = name;
		user.signature = signatureEdit.getText().toString().trim();
		user.user_sex = femaleButton.isChecked() ? 1 : 0;
		dismiss();
		if (listener != null) {
			listener.onProfileUpdated();
		}
	}
}
