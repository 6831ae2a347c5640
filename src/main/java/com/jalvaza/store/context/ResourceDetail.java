package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.ImageLoadHelper;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.download.DownloadTaskFactory;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.thread.TaskExecutor;

/**
 * 主题详情（extras：ResourceId，diy_recourse，ResourceName）：预览图、作者和介绍，下载主题，查看全部评论
 */
public class ResourceDetail extends Activity implements View.OnClickListener {

	private static ResourceDetail instance;
	private Resource resource;
	private int resourceId;
	private int diyResource;

	public static ResourceDetail getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.resource_detail);
		resourceId = getIntent().getIntExtra("ResourceId", 0);
		diyResource = getIntent().getIntExtra("diy_recourse", 0);
		((TextView) findViewById(R.id.detail_name)).setText(getIntent().getStringExtra("ResourceName"));
		findViewById(R.id.detail_back).setOnClickListener(this);
		findViewById(R.id.detail_download).setOnClickListener(this);
		findViewById(R.id.detail_comments).setOnClickListener(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String json = StoreApiUrls.fetchDetail(ResourceDetail.this, resourceId, diyResource);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (json == null) {
							ToastUtil2.showToast(ResourceDetail.this, "加载失败，请检查网络");
							return;
						}
						resource = new Gson().fromJson(json, Resource.class);
						((TextView) findViewById(R.id.detail_name)).setText(resource.resourceName);
						((TextView) findViewById(R.id.detail_author)).setText(resource.authorName);
						((TextView) findViewById(R.id.detail_description)).setText(resource.description);
						ImageLoadHelper.loadInto(ResourceDetail.this, resource.iconUrl,
								(ImageView) findViewById(R.id.detail_preview), 0);
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.detail_back) {
			finish();
		} else if (id == R.id.detail_download && resource != null) {
			ToastUtil2.showToast(this, "开始下载！");
			TaskExecutor.getInstance().execute(DownloadTaskFactory.createThemeDownload(this, resource));
		} else if (id == R.id.detail_comments) {
			Intent intent = new Intent(this, AllCommentsActivity.class);
			intent.putExtra("ResourceId", resourceId);
			intent.putExtra("diy_recourse", diyResource);
			intent.putExtra("author_id", resource == null ? 0 : resource.user_id);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
