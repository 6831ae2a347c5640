/*
 * Builds the list of share targets for an intent and opens the share dialog with it. Matches are
 * kept in the order of the preferred package list; for the second and third packages, only one
 * named activity each is kept. If nothing matches, every activity that resolved the intent is
 * shown. When the timeline package is installed, a blank entry is appended, which the adapter and
 * the dialog treat as the timeline target.
 */
package com.jalvaza.store.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;

import com.example.imageloader.utils.FileProviderUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
	static final String[] SHARE_PACKAGES = { "com.sina.weibo", "com.tencent.mm", "com.tencent.mobileqq" };

	public static void showShareDialog(FragmentActivity activity, Intent shareIntent) {
		List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> shareResults = packageManager.queryIntentActivities(shareIntent, 0);
		// Looping over packages on the outside fixes the order: a match for the first package
		// comes before one for the second, whatever order queryIntentActivities returns.
		for (String packageName : SHARE_PACKAGES) {
			for (ResolveInfo resolveInfo : shareResults) {
				if (resolveInfo.activityInfo.packageName.equals(packageName)) {
					if (packageName.equals(SHARE_PACKAGES[2])) {
						if (resolveInfo.activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity")) {
							resolveInfos.add(resolveInfo);
						}
					} else if (packageName.equals(SHARE_PACKAGES[1])) {
						if (resolveInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
							resolveInfos.add(resolveInfo);
						}

					} else {
						resolveInfos.add(resolveInfo);
					}
				}
			}
		}

		if (resolveInfos.isEmpty()) {
			resolveInfos.addAll(shareResults);
		}

		for (ResolveInfo resolveInfo : resolveInfos) {
		}

		// an empty entry stands for sharing to the WeChat timeline
		if (FileProviderUtils.isAppInstalled(activity, "com.tencent.mm")) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			resolveInfos.add(info);
		}

		ShareDialogFragment dialogFragment = new ShareDialogFragment();
		dialogFragment.setResolveInfos(resolveInfos);
		dialogFragment.setShareIntent(shareIntent);
		dialogFragment.show(activity.getSupportFragmentManager(), "share");
	}

}
