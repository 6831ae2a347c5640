package com.jalvaza.store.context;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.zzb.screenlock.entity.UserInfoResource;
import com.jalvaza.gn.R;
import com.jalvaza.store.config.PackageCache;

/**
 * 我的成就：已发布的主题数、收到的评论数和注册时间
 */
public class SunAchievementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sun_achievement_activity);
		UserInfoResource user = PackageCache.userInfo;
		if (user != null) {
			((TextView) findViewById(R.id.achievement_theme_count)).setText("发布主题 " + user.user_theme_count);
			((TextView) findViewById(R.id.achievement_comment_count)).setText("收到评论 " + user.user_theme_comment_count);
			((TextView) findViewById(R.id.achievement_reg_time)).setText("注册时间 " + user.user_reg_time);
		}
	}
}
