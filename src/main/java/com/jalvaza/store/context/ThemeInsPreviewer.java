package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.quanotra.LaunchActivity;
import com.jalvaza.gn.R;
import com.jalvaza.store.theme.api.ThemeResource;
import com.jalvaza.store.theme.impl.ThemeLoader;
import com.jalvaza.store.theme.impl.ThemeManager;

/**
 * 已安装主题（或动态壁纸）的预览页：显示预览图，可使用或卸载
 * <p>
 * extras: packname 包名；ThemeUsing 正在使用的主题包名；Type 为 ThemeNotinsPreviewer.TYPE_LIVE_WALLPAPER 时是动态壁纸
 */
public class ThemeInsPreviewer extends Activity implements View.OnClickListener {

	protected String packageName;
	protected int type;
	protected Button applyButton;
	protected Button deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_previewer);
		ThemeResource theme = loadTheme();
		if (theme == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.theme_name)).setText(theme.getName());
		LinearLayout previews = (LinearLayout) findViewById(R.id.theme_previews);
		for (Drawable preview : theme.getPreviews()) {
			ImageView image = new ImageView(this);
			image.setImageDrawable(preview);
			previews.addView(image);
		}
		findViewById(R.id.back).setOnClickListener(this);
		applyButton = (Button) findViewById(R.id.theme_apply);
		deleteButton = (Button) findViewById(R.id.theme_delete);
		applyButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		bindButtons();
	}

	protected ThemeResource loadTheme() {
		packageName = getIntent().getStringExtra("packname");
		type = getIntent().getIntExtra("Type", ThemeNotinsPreviewer.TYPE_THEME);
		return ThemeLoader.loadTheme(this, packageName);
	}

	protected void bindButtons() {
		if (packageName.equals(getIntent().getStringExtra("ThemeUsing"))) {
			applyButton.setText(R.string.theme_used);
			applyButton.setEnabled(false);
		}
		deleteButton.setText(R.string.item_uninstall);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.theme_apply) {
			apply();
		} else if (id == R.id.theme_delete) {
			delete();
		}
	}

	protected void apply() {
		if (type == ThemeNotinsPreviewer.TYPE_LIVE_WALLPAPER) {
			try {
				showLiveWallpaper(getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			ThemeManager.applyTheme(this, packageName);
		}
	}

	/** 动态壁纸在预览页中打开，由它设为壁纸 */
	protected void showLiveWallpaper(String apkPath) {
		Intent intent = new Intent(this, LaunchActivity.class);
		intent.putExtra("apk_path", apkPath);
		startActivity(intent);
	}

	protected void delete() {
		ThemeManager.getInstance(this).uninstall(packageName);
	}
}
