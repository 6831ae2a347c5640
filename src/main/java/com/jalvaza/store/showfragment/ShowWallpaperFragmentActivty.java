package com.jalvaza.store.showfragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dordafen.volley.VolleyManager;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.OtherUserInfoActivity;
import com.jalvaza.store.crash.CrashHandler;
import com.jalvaza.store.network.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城主界面：底部标签切换各个页面，左侧为菜单；在界面存在期间接管崩溃、监听网络变化
 */
public class ShowWallpaperFragmentActivty extends FragmentActivity {

	public static RequestQueue requestQueue;

	public static MenuDrawer menuDrawer;

	/** 列表暂不加载更多（如引导页显示时） */
	public static boolean loadMoreBlocked;

	/** 用户中心所在标签 */
	public static final String TAB_USER = "user";

	/** 返回键先交给页面处理（如网页后退），返回true表示已处理 */
	public interface BackKeyListener {
		boolean handleBack();
	}

	private List<BackKeyListener> backKeyListeners = new ArrayList<BackKeyListener>();

	private static ShowWallpaperFragmentActivty instance;

	private FragmentTabHost tabHost;

	private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

	/** 是否有未读消息（各页标题栏菜单按钮上的红点） */
	private boolean hasMessage;

	public static ShowWallpaperFragmentActivty getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestQueue = VolleyManager.getInstance(this).getRequestQueue();
		setContentView(R.layout.show_wallpaper_fragment_activity);
		menuDrawer = (MenuDrawer) findViewById(R.id.menu_drawer);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
		new CrashHandler().init(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		checkLogin();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	/** 未登录而保存过账号时，用保存的账号登录 */
	public void checkLogin() {
		if (UserApi.isLoggedIn() || UserApi.loggingIn || TextUtils.isEmpty(LauncherSettings.getUserPhonenumber(this))) {
			return;
		}
		startLogin();
	}

	/** 用保存的账号登录（已在登录时不重复），结果以ProgressEvent通知登录界面 */
	public void startLogin() {
		if (!UserApi.loggingIn) {
			UserApi.loginWithSavedAccount(this, loginCallback);
		}
	}

	private UserApi.UserCallback loginCallback = new UserApi.UserCallback() {
		@Override
		public void onSuccess(Object result) {
			PackageCache.userInfo = ((UserInfoResourceList) result).userInfoResource;
			PackageCache.module = ((UserInfoResourceList) result).module;
			UserApi.publishStateTwo();
		}

		@Override
		public void onError(VolleyError error) {
			UserApi.publishStateOne();
		}
	};

	public void openLogin() {
		UserApi.openUserActivity(this, 1, loginCallback);
	}

	public void openUserCenter() {
		startActivity(new Intent(this, ShowWallpaperFragmentActivty.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		tabHost.setCurrentTabByTag(TAB_USER);
	}

	/** 菜单中的用户信息随菜单一起显示（菜单内容由主界面的标签页填充） */
	public void refreshUserMenu() {
	}

	public static void openUserInfo(Context context, int userId) {
		context.startActivity(new Intent(context, OtherUserInfoActivity.class).putExtra("user_id", userId));
	}

	public void pushBackKeyListener(BackKeyListener listener) {
		backKeyListeners.remove(listener);
		backKeyListeners.add(listener);
	}

	@Override
	public void onBackPressed() {
		for (int i = backKeyListeners.size() - 1; i >= 0; i--) {
			if (backKeyListeners.get(i).handleBack()) {
				return;
			}
		}
		super.onBackPressed();
	}

	public boolean hasMessage() {
		return hasMessage;
	}

	public void setHasMessage(boolean hasMessage) {
		this.hasMessage = hasMessage;
	}

	/** 切换到第 index 个标签页 */
	public void selectTab(int index) {
		tabHost.setCurrentTab(index);
	}

	public void exitApp() {
		finish();
		Process.killProcess(Process.myPid());
	}
}
