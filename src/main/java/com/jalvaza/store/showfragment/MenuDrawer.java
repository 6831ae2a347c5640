package com.jalvaza.store.showfragment;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/** 主界面的侧滑菜单 */
public class MenuDrawer extends DrawerLayout {

	public MenuDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否允许滑出菜单（引导页显示时关闭） */
	public void setMenuAble(boolean able) {
		setDrawerLockMode(able ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
	}

	/** 滑出菜单 */
	public void openMenu() {
		openDrawer(GravityCompat.START);
	}

	/** 标题栏的菜单按钮（趣味页）：同 openMenu */
	public void addShortcut() {
		openMenu();
	}
}
