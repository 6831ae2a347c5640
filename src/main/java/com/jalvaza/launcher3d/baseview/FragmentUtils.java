/*
 * Static helpers that run fragment transactions: add, hide, show, and an animated replace that is
 * added to the back stack.
 */
package com.jalvaza.launcher3d.baseview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.app.baseframework.R;

/**
 * 操作Fragment的工具类
 */
public class FragmentUtils {

	public static void addFragment(FragmentManager fm, Fragment f, int containerId) {
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(containerId, f);
		transaction.commit();
	}

	public static void hideFragment(FragmentManager fm, Fragment f) {
		FragmentTransaction transaction = fm.beginTransaction();
		// If the fragment was never added, the transaction commits with nothing in it.
		if (f.isAdded()) {
			transaction.hide(f);
		}
		transaction.commit();
	}

	public static void showFragment(FragmentManager fm, Fragment f) {
		FragmentTransaction transaction = fm.beginTransaction();
		if (f.isAdded()) {
			transaction.show(f);
		}
		transaction.commit();
	}

	public static void replaceFragment(FragmentManager fm, Fragment f,
			int containerId) {
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.push_right_in,
				R.anim.push_right_out, R.anim.push_right_in,
				R.anim.push_right_out);
		transaction.replace(containerId, f);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Lets Back undo the replace, using the pop animations set above.
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
