package com.example.zzb.screenlock;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.example.screenlock.preferences.DrawableLoader;
import com.example.screenlock.preferences.PrefsHelper;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.zzb.screenlock.views.PasswordEditText;
import com.example.zzb.screenlock.views.TypeFaceTextView;

import java.io.File;

public class LockPasswordFragment extends BaseFragment2 implements
		View.OnClickListener {
	
	RelativeLayout keypadLayout;

	PasswordEditText passwordEdit;
	TextView tipView;
	TextView continueButton;

	String title;
	String buttonLabel;

	/**
	 * creating screen lock folder path in order to cache some file
	 */
	File storageDir;

	/**
	 * the cached background image file
	 */
	File tmpFile;

	String password = "";

	private int state = 0;

	String firstPassword = "";// the first entry, kept for confirmation

	@Override
	protected void initViews() {
		prepareBackground();
		
		keypadLayout = (RelativeLayout)findView(R.id.layout_password_input);
		String[] digitalResourceNames = LockResourceNames.passwordNumberBackgrounds;
		for (int i = 0; i < keypadLayout.getChildCount(); i++) {
			if(i < digitalResourceNames.length){
				Drawable d = DrawableLoader.loadDrawable(getActivity(), digitalResourceNames[i]);
				if(d!=null){
					keypadLayout.getChildAt(i).setBackgroundDrawable(d);
				}
			}
		}

		passwordEdit = (PasswordEditText) findView(R.id.edit_password);
		tipView = (TextView) findView(R.id.tv_tip_lock_password);
		
		for (int i = 0; i < keypadLayout.getChildCount(); i++) {
			View view = keypadLayout.getChildAt(i);
			view. setClickable(true);
			view.setOnClickListener(this);
		}
		
		findView(R.id.rl_fragment_password).setOnClickListener(this);
		findView(R.id.iv_clear_password).setOnClickListener(this);

		continueButton = (TextView) findView(R.id.tv_continue_or_complete);
		continueButton.setOnClickListener(this);
		if (getActivity() instanceof BaseLockActivity) {
			((BaseLockActivity) getActivity())
					.setCallback(new BaseLockActivity.Callback2() {
					});
		}
	}
	
	public void setState(int state){
		this.state = state;
	}

	private void updateTexts() {

		if (state == 0) {
			title =getActivity().getResources().getString(R.string.enter_password_4);
			buttonLabel = getActivity().getString(R.string.password_setting_next);
		} else if(state == 1){
			title = getActivity().getString(R.string.enter_password_again);
			buttonLabel = getActivity().getString(R.string.confirm);
		} else if(state == 2){
			title = getActivity().getString(R.string.enter_old_password);
			buttonLabel = getActivity().getString(R.string.password_setting_next);
		} else if(state == 3){
			title = getActivity().getString(R.string.enter_cur_password);
			buttonLabel = getActivity().getString(R.string.confirm_to_clear_password);
		}

		if (tipView != null)
			tipView.setText(title);
		if (continueButton != null)
			continueButton.setText(buttonLabel);
	}

	@Override
	protected void initData() {
		updateTexts();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_lock_password;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof TypeFaceTextView && v.getParent() == keypadLayout) {
			TextView view = (TextView) v;

			if (password != null && password.length() < 4) {
				password = password + view.getText();
				passwordEdit.setText(password);
			}
			findView(R.id.iv_clear_password).setVisibility(View.VISIBLE);
			Logger.log("passowrd --- > " + (password == null ? 0 : password.length()));
		} else if (v.getId() == R.id.iv_clear_password) {
			password = "";
			passwordEdit.setText(password);
			findView(R.id.iv_clear_password).setVisibility(View.INVISIBLE);
		} else if (v.getId() == R.id.tv_continue_or_complete) {
			int lenght = password.length();
			if (lenght == 4) {
				if (state == 0) {
					firstPassword = password;
					password = "";
					passwordEdit.setText("");
					setState(1);
					updateTexts();
					findView(R.id.iv_clear_password).setVisibility(View.INVISIBLE);
				} else if (state == 1) {
					if (!password.equals(firstPassword)) {
						ToastUtil2
								.showToast(
										getActivity(),
										R.string.toast_passwords_entered_are_different);
					} else {
						// save the new password
						PrefsHelper.put(getActivity(), " passowrd", password);
						Intent intent = new Intent(
								"com.jalvaza.launcher.ACTION_START_LOCK");
						intent.setPackage("com.jalvaza.launcher2");
						intent.putExtra("change_password", password);
						getActivity().startService(intent);
						password = "";
						passwordEdit.setText("");
						findView(R.id.iv_clear_password).setVisibility(View.INVISIBLE);
						getFragmentManager().c();
					}
				} else if (state == 2) {
					String curPassowrd = PrefsHelper.getString(getActivity(),
							" passowrd", null);
					if (password.equals(curPassowrd)) {// if user entered the
														// correct password,we
														// go on to entering
														// a new one
						password = "";
						passwordEdit.setText("");
						setState(0);
						updateTexts();
						findView(R.id.iv_clear_password).setVisibility(View.INVISIBLE);
					} else {// if not try again
						password = "";
						ToastUtil2.showToast(getActivity(), R.string.toast_password_is_wrong_try_again);
						passwordEdit.setText("");
						
						findView(R.id.iv_clear_password).setVisibility(View.INVISIBLE);
					}
				} else if (state == 3) {
					String curPassowrd = PrefsHelper.getString(getActivity(),
							" passowrd", null);
					if (password.equals(curPassowrd)) {
						password = "";
						passwordEdit.setText("");
						getFragmentManager().c();

						// disable the password
						PrefsHelper.put( getActivity(),
								" passowrd", "");
						Intent intent = new Intent(
								"com.jalvaza.launcher.ACTION_START_LOCK");
						intent.setPackage("com.jalvaza.launcher2");
						intent.putExtra("change_password", "");
						getActivity().startService(intent);
					} else {// if not try again
						password = "";
						ToastUtil2.showToast(getActivity(), R.string.toast_password_is_wrong_try_again);
						passwordEdit.setText("");
						findView(R.id.iv_clear_password).setVisibility(View.INVISIBLE);
					}
				}
			} else {// if password length less than 4,show toast message
				ToastUtil2.showToast(getActivity(), R.string.toast_password_count_less_than_min);
				
			}

		}
	}

	private void prepareBackground() {
		//creating path to cache wallpaper
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDir = new File(Environment.getExternalStorageDirectory()
					+ "/screenLock");
		} else {
			// here we can't get external storage, so we use internal storage
			storageDir = getActivity().getCacheDir();
		}
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}

		tmpFile = new File(storageDir, "tmpFile.png");
		// find cache wallpaper(tmpFile.png)
		if(tmpFile.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath());
			if(bitmap!=null && !bitmap.isRecycled()){
				findView(R.id.rl_fragment_password).setBackgroundDrawable(
						new BitmapDrawable(getResources(), bitmap));
			}else{
				loadWallpaperBackground();
			}
		}else{
			loadWallpaperBackground();
		}
	}

	private void loadWallpaperBackground() {
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(getActivity());
		try {
			setBackgroundBitmap(((BitmapDrawable) wallpaperManager
					.getDrawable()).getBitmap());
		} catch (Exception e) {
			try {// fall back to the uncropped wallpaper drawable
				findView(R.id.rl_fragment_password).setBackgroundDrawable(
						wallpaperManager.getDrawable());
			} catch (Exception e2) {
			}
		}
	}

	private void setBackgroundBitmap(Bitmap bitmap) {
		bitmap = cropToScreenRatio(bitmap);
		findView(R.id.rl_fragment_password).setBackgroundDrawable(
				new BitmapDrawable(getResources(), bitmap));
	}

	private Bitmap cropToScreenRatio(Bitmap bmp) {
		float screen_ratio = (float) ScreenLockUtils.getScreenWidth(getActivity())
				/ ScreenLockUtils.getScreenHeight(getActivity());

		int width = (int) (screen_ratio * bmp.getHeight());
		return Bitmap.createBitmap(bmp, (bmp.getWidth() - width) / 2, 0, width,
				bmp.getHeight());
	}

}
