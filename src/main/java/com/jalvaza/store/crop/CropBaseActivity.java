package com.jalvaza.store.crop;

import android.app.Activity;

/**
 * 裁切界面的基类：保存中时裁切框不再响应拖动（CropImageView.host）
 */
public class CropBaseActivity extends Activity {

	private boolean saving;

	public boolean isSaving() {
		return saving;
	}

	public void setSaving(boolean saving) {
		this.saving = saving;
	}
}
