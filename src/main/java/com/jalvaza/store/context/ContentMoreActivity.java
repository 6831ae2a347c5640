package com.jalvaza.store.context;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalvaza.gn.R;

/**
 * 二级页面：显示extra "fragment_name"指定的Fragment（参数为Intent的extras），标题为"categoryName"
 */
public class ContentMoreActivity extends FragmentActivity {

	public static RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_more_activity);
		String title = getIntent().getStringExtra("categoryName");
		if (title != null) {
			findViewById(R.id.more_title_bar).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_title)).setText(title);
			findViewById(R.id.more_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment_name"),
					getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.more_content, fragment).commit();
		}
	}

	/** 打开下一级页面，返回键回到当前页 */
	public void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.more_content, fragment).addToBackStack(null)
				.commit();
	}
}
