/*
 * Shows the share targets in a grid dialog. On a tap it records an analytics event with the chosen
 * activity name, then dispatches the share. For a real target, the caller's intent is pinned to
 * that target's component. The placeholder target instead gets a new send intent to a fixed
 * component, carrying the text plus either the caller's stream URI or a bundled image written to
 * external storage. Callers must set the targets and the intent before the dialog is shown,
 * because initData builds the adapter from the list held at that moment.
 */
package com.jalvaza.store.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseDialogFragment;
import com.jalvaza.launcher3d.utils.Logger;
import com.example.imageloader.utils.FileProviderUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialogFragment extends BaseDialogFragment implements OnItemClickListener {

	List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();

	/**
	 * Meant to be called before show, so that initData builds the adapter over this list.
	 */
	public void setResolveInfos(List<ResolveInfo> resolveInfos) {
		this.resolveInfos = resolveInfos;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setShareIntent(Intent shareIntent) {
		this.shareIntent = shareIntent;
	}

	GridView gridView;
	ShareAdapter adapter;
	Intent shareIntent;

	@Override
	public int getLayoutId() {
		return R.layout.dialog_fragment_share;
	}

	@Override
	public void initViews() {
		gridView = (GridView) findView(R.id.grid_dialog_share);
	}

	@Override
	public void initData() {
		adapter = new ShareAdapter(resolveInfos, getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ResolveInfo info = resolveInfos.get(position);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("activity", "activity:" + info.activityInfo.name);
		MobclickAgent.onEvent(getContext(), "share_to_friend", map);
		// an entry without package name stands for the WeChat timeline
		if (info.activityInfo.packageName == null) {

			List<Intent> intents = new ArrayList<Intent>();
			// The text falls back from EXTRA_TEXT to EXTRA_TITLE and then to a string resource,
			// each step taken only when the previous one is null or empty.
			String content = shareIntent.getStringExtra(Intent.EXTRA_TEXT);
			if (TextUtils.isEmpty(content)) {
				content = shareIntent.getStringExtra(Intent.EXTRA_TITLE);
			}
			if (TextUtils.isEmpty(content)) {
				content = getString(R.string.share_content_text);
			}

			Parcelable mediaUri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (mediaUri != null) {
				Uri uri = (Uri) shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
				Logger.log("share uri --- 》" + uri);
				sendShare(content, uri);
			} else {
				sendShare(content, null);
			}

		} else {
			// The caller's intent is changed in place, so its component stays set to the last
			// target that was picked.
			if (shareIntent != null) {
				shareIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			}
			try {
				getActivity().startActivity(shareIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only this branch dismisses the dialog; the timeline branch leaves it open.
			dismiss();
		}
	}

	private void sendShare(String text, Uri uri) {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");

		// With no stream, the bundled qr_share drawable is encoded once as a quality-100 JPEG; an
		// existing file is reused as it is. Any exception leaves uri null, and the intent is sent
		// without an image.
		if (uri == null) {
			try {
				Resources resources = getResources();
				int icon = resources.getIdentifier("qr_share", "drawable", getContext().getPackageName());
				File shareFile = new File(Environment.getExternalStorageDirectory() + "/jalvaza_share.jpg");
				if (!shareFile.exists()) {
					shareFile.createNewFile();
					Bitmap bmp = BitmapFactory.decodeResource(resources, icon);
					FileOutputStream fos = new FileOutputStream(shareFile);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				}
				uri = FileProviderUtils.getUriForFile(getContext(), shareFile);
			} catch (Exception e) {
			}
		}

		intent.putExtra("android.intent.extra.SUBJECT", text);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("sms_body", text);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra("Kdescription", text);
		startActivity(intent);
	}
}
