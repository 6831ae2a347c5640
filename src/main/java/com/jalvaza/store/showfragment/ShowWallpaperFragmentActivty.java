package com.jalvaza.store.showfragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.PreviewGuideController;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.adapter.SlidMenuAdapter;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.FeedbackActivity;
import com.jalvaza.store.context.LocalThemeManager;
import com.jalvaza.store.context.OneKeyWallpaperActivity;
import com.jalvaza.store.context.OtherUserInfoActivity;
import com.nordenex.base.view.BaseView;
import com.nordenex.base.view.ToolbarView;
import com.jalvaza.store.context.fragment.InterestWebFragment;
import com.jalvaza.store.context.fragment.LocalManagerFragment;
import com.jalvaza.store.context.fragment.ThemeFragment;
import com.jalvaza.store.context.fragment.UserInfoFragment2;
import com.jalvaza.store.context.fragment.WallpaperTabsFragment;
import com.jalvaza.store.context.timerwallpaper.TimerWallpaperSettingsActivity;
import com.jalvaza.store.crash.CrashHandler;
import com.jalvaza.store.model.SlidMenuResource;
import com.jalvaza.store.network.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城主界面：底部标签切换各个页面，左侧为菜单；在界面存在期间接管崩溃、监听网络变化
 */
public class ShowWallpaperFragmentActivty extends FragmentActivity implements BaseView, ToolbarView {

	public static RequestQueue requestQueue;

	public static MenuDrawer menuDrawer;

	/** 列表暂不加载更多（如引导页显示时） */
	public static boolean loadMoreBlocked;

	/** 主界面已关闭，列表不再加载更多 */
	public static boolean destroyed;

	/** 用户中心所在标签 */
	public static final String TAB_USER = "user";

	public static final String TAB_THEME = "theme";

	public static final String TAB_LOCAL = "local";

	/** 返回键先交给页面处理（如网页后退），每个只处理一次，返回true表示已处理 */
	public interface BackKeyListener {
		boolean handleBack();
	}

	private List<BackKeyListener> backKeyListeners = new ArrayList<BackKeyListener>();

	private static ShowWallpaperFragmentActivty instance;

	private FragmentTabHost tabHost;

	private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

	private PreviewGuideController guideController;

	/** 是否有未读消息（各页标题栏菜单按钮上的红点） */
	private boolean hasMessage;

	public static ShowWallpaperFragmentActivty getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		destroyed = false;
		setContentView(R.layout.show_wallpaper_fragment_activity);
		menuDrawer = (MenuDrawer) findViewById(R.id.menu_drawer);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
		addTabs();
		setupMenu();
		showGuide();
		new CrashHandler().init(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		checkLogin();
	}

	/**
	 * 标签页，selectTab 的序号按这个顺序：0 壁纸、1 主题、2 趣味、3 本地、4 我的
	 */
	private void addTabs() {
		addTab("wallpaper", "壁纸", WallpaperTabsFragment.class);
		addTab(TAB_THEME, "主题", ThemeFragment.class);
		addTab("interest", "趣味", InterestWebFragment.class);
		addTab(TAB_LOCAL, "本地", LocalManagerFragment.class);
		addTab(TAB_USER, "我的", UserInfoFragment2.class);
	}

	private void addTab(String tag, String label, Class<?> fragmentClass) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label), fragmentClass, null);
	}

	/** 侧滑菜单：打开没有其他入口的功能 */
	private void setupMenu() {
		final Class<?>[] screens = { OneKeyWallpaperActivity.class, TimerWallpaperSettingsActivity.class,
				LocalThemeManager.class, FeedbackActivity.class };
		String[] titles = { "一键换壁纸", "定时换壁纸", "本地主题", "意见反馈" };
		List<SlidMenuResource> items = new ArrayList<SlidMenuResource>();
		for (String title : titles) {
			SlidMenuResource item = new SlidMenuResource();
			item.bitmap = R.drawable.ic_launcher;
			item.title = title;
			items.add(item);
		}
		ListView menuList = (ListView) findViewById(R.id.menu_list);
		menuList.setAdapter(new SlidMenuAdapter(this, items));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menuDrawer.closeDrawers();
				startActivity(new Intent(ShowWallpaperFragmentActivty.this, screens[position]));
			}
		});
	}

	/** 第一次启动时显示引导页，引导页关闭前不能滑出菜单 */
	private void showGuide() {
		if (!LauncherSettings.isFirstStart(this)) {
			return;
		}
		LauncherSettings.setFirstStart(this, false);
		View guideView = findViewById(R.id.preview_guide);
		guideView.setVisibility(View.VISIBLE);
		menuDrawer.setMenuAble(false);
		guideController = new PreviewGuideController(this, guideView);
		guideController.setupViews();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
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

	/** 用户中心标签页显示当前登录的用户 */
	public void refreshUserMenu() {
		Fragment user = getSupportFragmentManager().findFragmentByTag(TAB_USER);
		if (user instanceof UserInfoFragment2) {
			((UserInfoFragment2) user).reloadUserInfo();
		}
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
			if (backKeyListeners.remove(i).handleBack()) {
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

	// 趣味页的内容SDK页面要求宿主提供标题栏；主界面没有SDK标题栏，趣味页用自己的标题栏
	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setToolbarRightImbOnClickListener(View.OnClickListener onClickListener) {
	}

	@Override
	public void setToolbarLeftImbVisibily(int visibily) {
	}

	@Override
	public void setToolbarRightImbRes(int leftImb) {
	}

	@Override
	public void setToolbarRightImbVisibily(int visibily) {
	}
}
