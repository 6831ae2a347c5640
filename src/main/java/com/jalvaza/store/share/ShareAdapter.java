/*
 * Binds a list of share targets to grid cells that show an icon and a label. Inflated views are
 * reused through a holder stored in each view's tag. An entry whose activity has no package name
 * is drawn as a fixed timeline-share component, labelled from a string resource. Other entries
 * take their label and icon from the package manager, with the launcher icon as a fallback.
 */
package com.jalvaza.store.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.gn.R;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

	List<ResolveInfo> resolveInfos;
	Context context;

	public ShareAdapter(List<ResolveInfo> resolveInfos, Context context) {
		this.resolveInfos = resolveInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return resolveInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return resolveInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when no recycled cell is available; reused cells get their
		// holder back from the tag and skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share_adapter, parent, false);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_share_adapter);
			holder.label = (TextView) convertView.findViewById(R.id.tv_item_share_adapter);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResolveInfo info = resolveInfos.get(position);
		Drawable drawable = null;
		String label = null;

		// The placeholder entry that ShareHelper appends has an empty ActivityInfo, so a null
		// package name marks the timeline target. Any failure to find its icon leaves drawable
		// null.
		if (info.activityInfo.packageName == null) {
			final ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			label = context.getString(R.string.friendster);
			try {
				drawable = context.getPackageManager().getActivityIcon(componentName);
			} catch (Exception e) {
			}
		} else {

			try {
				label = info.loadLabel(context.getPackageManager()).toString();
				drawable = context.getPackageManager().getActivityIcon(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			} catch (PackageManager.NameNotFoundException exception) {
				drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
			}

		}

		// A null drawable clears the background, so a recycled cell never keeps the icon from its
		// previous row.
		holder.icon.setBackgroundDrawable(drawable);
		holder.label.setText(label);
		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView label;
	}
}
