/*
 * Shows a pattern-drawing lock setup screen over the device wallpaper, with PasswordDrawView
 * taking strokes and ScreenLockPrefs holding the stored pattern. The starting mode comes from
 * setState2 and is handed to the draw view in initData. From then on the draw view's own state is
 * the live one, and only the continue button in onClick moves it, saves, clears or leaves the
 * screen. The draw view reports strokes through the OnPasswordCheckedListener callbacks, which
 * only change the tip text and enable the continue button. Mode 0 draws a new pattern and 1
 * confirms it, while 4 and 3 start by asking for the current pattern, to change it or to clear it.
 */
package com.example.zzb.screenlock;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.launcher3d.utils.Logger;
import com.example.screenlock.preferences.ScreenLockPrefs;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.zzb.screenlock.views.PasswordDrawView;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;

public class ImagePasswordFragment extends BaseFragment2 implements View.OnClickListener,PasswordDrawView.OnPasswordCheckedListener{
	PasswordDrawView drawView;
	TextView tipView;
	TextView continueButton;

	/**
	 * creating screen lock folder path in order to cache some file
	 */
	File storageDir;

	/**
	 * the cached background image file
	 */
	File tmpFile;

	/**
	 * Starting mode, read once in initData. The values handled there are 0, 4 and 3; any other
	 * value still reaches the draw view but leaves the tip and button as laid out.
	 */
	int state = 0;
	
	/**
	 * set the state used when the fragment is created, 0 is the default state
	 * @param state
	 */
	public void setState2(int state){
		this.state = state;
	}

	@Override
	protected void initViews() {

	    prepareBackground();
	    
	    tipView = (TextView) findView(R.id.tv_tip_image_password);
	    
	    continueButton = (TextView) findView(R.id.tv_continue_or_complete_image_password);
	    continueButton.setOnClickListener(this);
	    
	    findView(R.id.tv_cancel_image_password).setOnClickListener(this);
	    
	    // The root layout's id matches neither branch in onClick, so a tap on the background does
	    // nothing beyond being taken by this view.
	    findView(R.id.rl_image_password).setOnClickListener(this);
	    drawView = (PasswordDrawView) findView(R.id.pdv_image_password);
	    
	    drawView.setmOnPasswordCheckedListener(this);
	}

	@Override
	protected void initData() {
		drawView.setState(state);
		// In every starting mode the continue button begins disabled, and only a listener callback
		// enables it.
		if(state == 0){
			setButtonEnabled(continueButton, false);
		}else if(state == 4){
			setButtonEnabled(continueButton, false);
			tipView.setText(R.string.draw_cur_lock_pattern);
			// Modes 4 and 3 load the saved pattern into the draw view so that isPasswordCorrect
			// has something to compare the drawn pattern against.
			String curPassword = ScreenLockPrefs.getPassword(getActivity());
			drawView.setCurPassword(curPassword);
		}else if(state == 3){
			continueButton.setText(R.string.clear_password);
			setButtonEnabled(continueButton, false);
			tipView.setText(R.string.draw_cur_lock_pattern);
			String curPassword = ScreenLockPrefs.getPassword(getActivity());
			drawView.setCurPassword(curPassword);
		}
		// Registers a Callback2 that overrides nothing.
		if(getActivity() instanceof BaseLockActivity){
			((BaseLockActivity)getActivity()).setCallback(new BaseLockActivity.Callback2() {
			});
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_image_password;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.tv_continue_or_complete_image_password) {
			// Mode 0 reaches here only after onDrawComplete accepted a pattern of at least 4
			// points and enabled the button; the view switches to mode 1 for the confirming
			// stroke.
			if(drawView.getState() == 0){
				drawView.setState(1);
				drawView.reset();
				setButtonEnabled(continueButton, false);
				tipView.setText(R.string.draw_cur_lock_pattern_again);
				continueButton.setText(R.string.complete);
			}else if(drawView.getState() == 1){
				// Stores the pattern, then starts the lock service by an explicit-package intent
				// carrying it under change_password, and leaves the screen.
				ScreenLockPrefs.setPassword(getActivity(), drawView.getCurPassword());
				Intent intent = new Intent("com.jalvaza.launcher.ACTION_START_LOCK");
				intent.setPackage("com.jalvaza.launcher2");
				intent.putExtra("change_password", drawView.getCurPassword());
				getActivity().startService(intent);
				getFragmentManager().popBackStack();
			}else if(drawView.getState() == 4){
				// The current pattern has been verified, so the flow restarts as mode 0 to draw
				// the new one.
				drawView.setState(0);
				drawView.reset();
				setButtonEnabled(continueButton, false);
				tipView.setText(R.string.draw_new_lock_pattern);
			}else if(drawView.getState() == 3){
				// Clearing stores an empty pattern and leaves.
				ScreenLockPrefs.setPassword(getActivity(), "");
				getFragmentManager().popBackStack();
			}
		} else if (vid == R.id.tv_cancel_image_password) {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onDrawComplete(String curpassword) {
		Logger.log("curpassword --- > " + drawView.getState());
		// Strokes under 4 points are rejected in every mode; for example, a 3-point stroke only
		// shows the minimum-points tip. In modes 1 and 3, a long enough stroke changes nothing
		// here.
		if(curpassword.length() >= 4){
			if(drawView.getState() == 0){
				drawView.setCurPassword(curpassword);
				setButtonEnabled(continueButton, true);
				tipView.setText(R.string.click_continue);
			}else if(drawView.getState() == 4){
				if(drawView.isPasswordCorrect()){
					setButtonEnabled(continueButton, true);
					tipView.setText(R.string.click_continue);
				}else{
					tipView.setText(R.string.try_again);
				}
			}
		}else{
			tipView.setText(R.string.draw_four_points_at_least);
		}
		// Runs on every outcome so the view is ready for the next stroke.
		drawView.resetTouch();
	}

	@Override
	public void onSetFirst(String curPassword) {
		Logger.log("curpassword --- > " + drawView.getState());
		if(drawView.isPasswordCorrect()){
			setButtonEnabled(continueButton, true);
			tipView.setText(R.string.click_complete);
		}else{
			tipView.setText(R.string.try_again);
		}
		drawView.resetTouch();
	}

	@Override
	public void onPasswordReset(String password) {
		Logger.log("curpassword --- > " + drawView.getState());
		drawView.resetTouch();
	}

	@Override
	public void onPasswordCheck(String password) {
		Logger.log("curpassword --- > " + drawView.getState());
		if(drawView.isPasswordCorrect()){
			setButtonEnabled(continueButton, true);
			tipView.setText(R.string.click_clear_password);
		}else{
			tipView.setText(R.string.try_again);
		}
		drawView.resetTouch();
	}

	/**
	 * A disabled button is drawn at 70% opacity.
	 */
	private void setButtonEnabled(View button, boolean enabled) {
		ViewHelper.setAlpha(button, (enabled) ? 1.0f : 0.7f);
		button.setEnabled(enabled);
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
				findView(R.id.rl_image_password).setBackgroundDrawable(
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
			// The cast fails if the wallpaper drawable is not a BitmapDrawable; that exception, or
			// one from cropping, falls to the uncropped drawable below. A second failure is
			// ignored, leaving the layout's own background.
			setBackgroundBitmap(((BitmapDrawable) wallpaperManager
					.getDrawable()).getBitmap());
		} catch (Exception e) {
			try {// fall back to the uncropped wallpaper drawable
				findView(R.id.rl_image_password).setBackgroundDrawable(
						wallpaperManager.getDrawable());
			} catch (Exception e2) {
			}
		}
	}

	private void setBackgroundBitmap(Bitmap bitmap) {
		bitmap = cropToScreenRatio(bitmap);
		findView(R.id.rl_image_password).setBackgroundDrawable(
				new BitmapDrawable(getResources(), bitmap));
	}

	private Bitmap cropToScreenRatio(Bitmap bmp) {
		float screen_ratio = (float) ScreenLockUtils.getScreenWidth(getActivity())
				/ ScreenLockUtils.getScreenHeight(getActivity());

		// Keeps the full height and takes a centred slice with the screen's aspect ratio. For
		// example, with a 1080x1920 screen (ratio 0.5625) and a 2160x1920 wallpaper, width is 1080
		// and x is (2160-1080)/2 = 540. A wallpaper narrower than width gives a negative x, which
		// createBitmap rejects with an exception.
		int width = (int) (screen_ratio * bmp.getHeight());
		return Bitmap.createBitmap(bmp, (bmp.getWidth() - width) / 2, 0, width,
				bmp.getHeight());
	}

}
