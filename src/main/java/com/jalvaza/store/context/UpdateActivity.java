package com.jalvaza.store.context;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.update.UpdateChecker;

/**
 * 关于：显示当前版本，打开时检查更新（有新版本时弹出升级框）
 */
public class UpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_activity);
		((TextView) findViewById(R.id.tv_version)).setText("秀壁纸 " + StoreConfig.versionName);
		UpdateChecker.fetchUpdate(this, true);
	}
}
