package com.jalvaza.store.context.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.context.SpecialTopicTheme;
import com.jalvaza.store.context.WallpaperTopicListTwo;
import com.jalvaza.store.model.SpecialTopicResource;
import com.jalvaza.store.model.SpecialTopicResourceList;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表：EXTRA_TYPE为10001时是壁纸专题，否则是主题专题；点击打开专题
 */
public class TopicActivity extends Activity {

	public static final String EXTRA_TYPE = "topic_type";
	public static final String EXTRA_TOPIC_TYPE = EXTRA_TYPE;
	public static final int TYPE_WALLPAPER = 10001;

	private List<SpecialTopicResource> topics = new ArrayList<SpecialTopicResource>();
	private ArrayAdapter<String> adapter;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_activity);
		type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_WALLPAPER);
		((TextView) findViewById(R.id.list_title)).setText("专题");
		findViewById(R.id.list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTopic(topics.get(position));
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String json = StoreApiUrls.fetchSpecialList(TopicActivity.this, 1, 30, type);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SpecialTopicResourceList result = json == null ? null
								: new Gson().fromJson(json, SpecialTopicResourceList.class);
						if (result != null && result.list != null) {
							topics.addAll(result.list);
							for (SpecialTopicResource topic : result.list) {
								adapter.add(topic.name);
							}
						}
					}
				});
			}
		}).start();
	}

	private void openTopic(SpecialTopicResource topic) {
		Intent intent = new Intent();
		if (type == TYPE_WALLPAPER) {
			intent.setClass(this, WallpaperTopicListTwo.class);
			intent.putExtra("topicId", topic.resourceId);
			intent.putExtra("topicName", topic.name);
			intent.putExtra("describle", topic.description);
			intent.putExtra("topicIcon", topic.iconUrl);
		} else {
			intent.setClass(this, SpecialTopicTheme.class);
			intent.putExtra("resourceId", topic.resourceId);
			intent.putExtra("name", topic.name);
			intent.putExtra("describle", topic.description);
			intent.putExtra("iconurl", topic.iconUrl);
		}
		startActivity(intent);
	}
}
