package com.jalvaza.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.download.DownloadTask2;
import com.jalvaza.store.download.DownloadTaskFactory;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.thread.TaskExecutor;

/**
 * 使用主题前提示启用3D桌面：确定则下载桌面应用resource
 */
public class SwitcheDialog extends Dialog implements View.OnClickListener {

	private String showText;
	private Resource resource;

	public SwitcheDialog(Context context, int theme, String showText, Resource resource, String packageName,
			String apkPath) {
		super(context, theme);
		this.showText = showText;
		this.resource = resource;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switche_dialog);
		((TextView) findViewById(R.id.switche_text)).setText(showText);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm && PackageCache.itemsById.get(resource.resourceId) == null) {
			DownloadTask2 task = DownloadTaskFactory.createAppDownload(getContext(), resource, false);
			PackageCache.itemsById.put(resource.resourceId, task);
			PackageCache.resourcesById.put(resource.resourceId, resource);
			TaskExecutor.getInstance().execute(task);
		}
		dismiss();
	}
}
