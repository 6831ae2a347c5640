package com.jalvaza.store.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.util.StoreUtils;

/**
 * 上传进度框：背景是模糊后的当前界面，一条进度和一行文字，下面是“重新制作”“个人中心”两个按钮
 */
public class StoreDetailProgressBlurDialog extends Dialog {

	private String message;
	private Activity activity;
	private Bitmap blur;
	private ProgressBar progressBar;
	private TextView messageView;

	public StoreDetailProgressBlurDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	/** 模糊这个界面作背景 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail_progress_blur_dialog);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		messageView = (TextView) findViewById(R.id.progress_message);
		messageView.setText(message);
		View content = activity == null ? null : activity.getWindow().findViewById(android.R.id.content);
		if (content != null && content.getWidth() > 0 && content.getHeight() > 0) {
			Bitmap screen = StoreUtils.captureScreen(activity);
			if (screen != null) {
				blur = StoreUtils.blurView(screen, content, activity);
				((ImageView) findViewById(R.id.blur_bg)).setImageBitmap(blur);
			}
		}
	}

	public void setProgress(int progress) {
		if (progressBar != null)
			progressBar.setProgress(progress);
	}

	public void setMessage(String message) {
		this.message = message;
		if (messageView != null)
			messageView.setText(message);
	}

	public View getNetFalseLayout() {
		return findViewById(R.id.net_false_layout);
	}

	public Button getRestartButton() {
		return (Button) findViewById(R.id.restart);
	}

	public Button getSelfCenterButton() {
		return (Button) findViewById(R.id.self_center);
	}

	/** 回收模糊背景 */
	public void cancelBlur() {
		if (blur != null) {
			((ImageView) findViewById(R.id.blur_bg)).setImageBitmap(null);
			blur.recycle();
			blur = null;
		}
	}
}
