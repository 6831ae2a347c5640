package com.jalvaza.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvaza.gn.R;

/** 加载中的提示框：转圈加一行文字 */
public class StoreDetailProgressDialog extends Dialog {

	private String message;

	public StoreDetailProgressDialog(Context context, int theme) {
		this(context, theme, null);
	}

	public StoreDetailProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail_progress_dialog);
		if (message != null) {
			((TextView) findViewById(R.id.progress_message)).setText(message);
		}
	}
}
