/*
 * Builds user ranking rows. Each row shows a 1-based rank with a badge background, a crown for the
 * top three, the user's name and signature, a sex icon and three compactly formatted counts.
 * Avatars are loaded through Universal Image Loader, with a default icon used while loading, when
 * the URL is empty and when loading fails. A recycled row's tag holds the user id it last showed,
 * so binding it to a different user cancels the old user's task and checks the inherited cache
 * first. onMessage caches bitmaps posted to the handler and updates the row tagged with that id.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.lib.ad.view.widget.CircleImageView;
import com.jalvaza.gn.R;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class UserRankAdapter extends BaseResourceAdapter {

	private View.OnClickListener clickListener;
	private Context context;
	private DisplayImageOptions displayOptions;
	private DecimalFormat decimalFormat = new DecimalFormat("###.00");  

	public UserRankAdapter(Context context, List<Resource> resources,
			View.OnClickListener clickListener) {
		super(context, resources);
		this.context = context;
		this.clickListener = clickListener;
		// RGB_565 stores 2 bytes per pixel. The avatar is cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.menu_user_icon_new)
				.showImageForEmptyUri(R.drawable.menu_user_icon_new)
				.showImageOnFail(R.drawable.menu_user_icon_new)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public View getItemView(int position, View convertView, android.view.ViewGroup parent) {
		View view;
		int userId = -1;

		if (convertView == null) {
			view = inflater.inflate(R.layout.user_rank_item, null);
		} else {
			view = convertView;
			Object idObj = view.getTag();
			if (idObj != null) {
				userId = (Integer) idObj;
			}
		}

		// 填充item的数据
		Resource bean = (Resource) getItem(position);

		TextView rankCodeTxt = (TextView) view.findViewById(R.id.rank_code);
		CircleImageView icon = (CircleImageView) view
				.findViewById(R.id.user_icon);
		TextView nameText = (TextView) view.findViewById(R.id.user_name);
		ImageView sexPortraitImg = (ImageView) view.findViewById(R.id.sex);
		ImageView crownImg = (ImageView) view.findViewById(R.id.crown);
		TextView signTxt = (TextView)view.findViewById(R.id.user_signature);
		TextView themeCountTxt = (TextView) view.findViewById(R.id.theme_count);
		TextView themeDownsTxt = (TextView) view.findViewById(R.id.theme_downs);
		TextView peopleCountTxt = (TextView) view.findViewById(R.id.people_count);

		// Ranks are shown starting from 1, so position 0 displays "1".
		rankCodeTxt.setText(""+(position+1));

		// Positions 0 to 2 get their own crown and badge. Other rows hide the crown with
		// INVISIBLE, which keeps its space in the layout.
		if (position == 0) {
			crownImg.setVisibility(View.VISIBLE);
			crownImg.setBackgroundResource(R.drawable.user_crown1);
			rankCodeTxt.setBackgroundResource(R.drawable.block1);
		} else if (position == 1) {
			crownImg.setVisibility(View.VISIBLE);
			crownImg.setBackgroundResource(R.drawable.user_crown2);
			rankCodeTxt.setBackgroundResource(R.drawable.block2);
		} else if (position == 2) {
			crownImg.setVisibility(View.VISIBLE);
			crownImg.setBackgroundResource(R.drawable.user_crown3);
			rankCodeTxt.setBackgroundResource(R.drawable.block3);
		} else {
			crownImg.setVisibility(View.INVISIBLE);
			rankCodeTxt.setBackgroundResource(R.drawable.block4);
		}

		nameText.setText(bean.authorName);
		signTxt.setText(bean.author_signature);
		themeCountTxt.setText(formatCount(bean.themeCount));
		themeDownsTxt.setText(formatCount(bean.themedowns));
		peopleCountTxt.setText(formatCount(bean.popularity));
		
		// author_sex 0 selects the male icon; any other value selects the female icon.
		if(bean.author_sex == 0){
			sexPortraitImg.setBackgroundResource(R.drawable.user_man);
		}else{
			sexPortraitImg.setBackgroundResource(R.drawable.user_female);
		}

		// Image work happens only when the recycled row previously showed a different user, or is
		// a fresh row (-1).
		if (userId != bean.user_id) {
			if (userId != -1) {
				cancelTask(userId);
			}

			Bitmap bitmap = getCachedBitmap(bean.user_id);
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			} else {
				// 检查是否该id对应的任务已经存在
				if (pendingTasks.get(bean.user_id) == null) {
					// 开启任务
					if(bean.author_icon == null || bean.author_icon.equals("")){
						icon.setImageResource(R.drawable.menu_user_icon_new);
					}else{
						ImageLoader.getInstance().displayImage(bean.author_icon, icon, displayOptions);
					}
				}
			}
		}

		// The tag is set after binding so the next rebind and onMessage can find the row by user
		// id.
		view.setTag(bean.user_id);

		view.setOnClickListener(clickListener);

		return view;
	}
	
	private String formatCount(int count){
		// Counts above 10000 are shown in units of ten thousand with two decimals and a "w+"
		// suffix. For example, 12345 becomes 1.2345, which formats as "1.23w+". A count of exactly
		// 10000 prints as "10000".
		if(count > 10000){
			DecimalFormat df = new DecimalFormat("###.00");  
			return df.format((float)count/10000) + "w+";
		}else{
			return count + "";
		}
		
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what == 10086) {
			int position = msg.arg1;

			Bitmap bitmap = (Bitmap) msg.obj;
			cacheBitmap(position, bitmap);
			cancelTask(position);
			View view = listView.findViewWithTag(position);
			if (view != null && bitmap != null) {
				RoundAngleImageView iconImg = (RoundAngleImageView) view
						.findViewById(R.id.user_icon);
				iconImg.setImageBitmap(bitmap);
			}
		}
	}
}
