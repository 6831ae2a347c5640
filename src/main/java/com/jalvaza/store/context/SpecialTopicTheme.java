package com.jalvaza.store.context;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.imageloader.utils.ImageLoader2;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApiUrls;

/**
 * 主题专题：专题的图标和介绍在列表头，下面是专题中的主题（extras：resourceId，name，describle，iconurl，top_type）
 */
public class SpecialTopicTheme extends CategoryListActivity {

	public static boolean opening;

	@Override
	protected void onCreateList(TextView titleView) {
		opening = true;
		titleView.setText(getIntent().getStringExtra("name"));
		View header = getLayoutInflater().inflate(R.layout.wallpaper_topic_list_two_head, null);
		((TextView) header.findViewById(R.id.topic_detail)).setText(getIntent().getStringExtra("describle"));
		ImageLoader2.getInstance().display(getIntent().getStringExtra("iconurl"), (ImageView) header.findViewById(R.id.topic_icon));
		listView.addHeaderView(header, null, false);
	}

	@Override
	protected String fetch() {
		return StoreApiUrls.fetchSpecialInfo(this, getIntent().getIntExtra("resourceId", 0),
				getIntent().getIntExtra("top_type", 0));
	}

	@Override
	protected void onDestroy() {
		opening = false;
		super.onDestroy();
	}
}
