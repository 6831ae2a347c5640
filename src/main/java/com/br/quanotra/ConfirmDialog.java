package com.br.quanotra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks whether to install the wallpaper tool; the caller's onClick gets the answer. */
public abstract class ConfirmDialog implements DialogInterface.OnClickListener {
	Context context;

	public ConfirmDialog(Context context) {
		this.context = context;
	}

	public Dialog createDialog() {
		return new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("您的手机还没有安装壁纸工具，点击“确定”后开始安装。")
				.setPositiveButton("确定", this).setNegativeButton("取消", this)
				.create();
	}

}
