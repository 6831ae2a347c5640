/*
 * Shows resources three to a row in a list, with an optional "more" footer on the last row and
 * native ads placed in chosen rows. getCount turns the flat resource list into rows, and
 * getItemView pulls three items by position*3 offsets and binds each slot, hiding slots that have
 * no item. Ads are requested once when the adapter is built; when they arrive, they are stored by
 * target row in adViewCache, and showAdView attaches an ad to its row whenever that row is bound.
 * release tears down the ads and clears the bitmap cache that all these adapters share.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.ImageLoadHelper;
import com.jalvaza.store.model.Resource;
import com.ixvevan.juhesdk.interfaces.AdNativeExpressListener;
import com.ixvevan.juhesdk.manager.AdNativeExpressManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicAdapter extends BaseResourceAdapter {

	private Context context7;
	private boolean showMore;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;
	/**
	 * Used only in the modulo of getCount; the divisions and slot offsets elsewhere are a literal
	 * 3.
	 */
	private int columns = 3;
	/**
	 * Only the first constructor sets this; with the second it stays 0, and the footer never
	 * shows.
	 */
	private int totalCount;
	/**
	 * Never read.
	 */
	private float scale = 1;

	/**
	 * Only the second constructor builds these options, and item binding goes through
	 * ImageLoadHelper rather than them.
	 */
	private DisplayImageOptions imageOptions;
	
	AdNativeExpressManager adManager;//广告管理
	private List<View> adViews;//广告view
	/**
	 * Ads go to rows 3, 15, 27 and so on, 12 rows apart.
	 */
	private static int firstAdIndex = 3;//第一个广告位置
	private static int adInterval = 12;//广告间隔
	/**
	 * Keyed by row position, not by item index, and filled asynchronously by the ad callback.
	 */
	private SparseArray<View> adViewCache;
	
	/**
	 * This form keeps totalCount for the footer check and leaves the long-click listener null.
	 */
	public SpecialTopicAdapter(Context context, List<Resource> resources,
			final int totalCount,final View.OnClickListener clickListener) {
		super(context, resources);
		adViewCache = new SparseArray<View>();
		this.context7 = context;
		this.clickListener = clickListener;
		this.totalCount = totalCount;
		loadAd(context);
	}

	public SpecialTopicAdapter(Context context, List<Resource> resources,
			final View.OnClickListener clickListener,
			View.OnLongClickListener longClickListener) {
		super(context, resources);
		adViewCache = new SparseArray<View>();
		this.context7 = context;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.theme_loading)
				.showImageForEmptyUri(R.drawable.theme_loading)
				.showImageOnFail(R.drawable.theme_loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		loadAd(context);
	}
	
	
	private void loadAd(Context context){
		// Reuses the manager if one exists, so a second call only issues another request.
		if(adManager == null){
			adManager = new AdNativeExpressManager(context);
		}
		AdNativeExpressListener ols = new AdNativeExpressListener() {
			@Override
			public void onExpressViewLoaded(String key, ArrayList<View> views) {
				// Ad i is placed at row 3 + 12 * i: with three ads, rows 3, 15 and 27.
				adViews = views;
				try {
					// Any exception while filling the cache is swallowed, so the ads stored before
					// it stay in place and the rest are lost.
					for(int i=0;i<views.size();i++){
						int position = firstAdIndex + i * adInterval;
						View view = adViews.get(i);
						adViewCache.put(position, view);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onADOpenOverlay(View view) {
			}

			@Override
			public void onADLeftApplication(View view) {
			}

			@Override
			public void onADExposure(View view) {
			}

			@Override
			public void onADCloseOverlay(View view) {
			}

			@Override
			public void onADClosed(View view) {
			}

			@Override
			public void onADClicked(View view) {
			}

			@Override
			public void onAdFailed(String error) {
				
			}

			@Override
			public void onViewShown(View view) {
				
			}

			@Override
			public void onViewShowFailed(View view) {
				
			}
		};
		// Asks for up to 10 ads; showAdView and release use the same position ID.
		adManager.requestAd(context, "YOUR_AD_POSITION_ID", 10, ols);
	}

	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	@Override
	public int getCount() {
		// Rows are the resource count divided by three, rounded up: 7 resources give 2 full rows
		// plus 1, so 3 rows.
		return resources.size() % columns == 0 ? resources.size() / 3 : resources.size() / 3 + 1;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		View view;

		if (convertView == null) {
			view = inflater.inflate(R.layout.special_topic_item, null);
		} else {
			view = convertView;
		}

		// The last row can run past the list end; getItem then returns null and bindItem hides
		// that slot.
		Resource resource1 = (Resource) getItem(position * 3);
		Resource resource2 = (Resource) getItem(position * 3 + 1);
		Resource resource3 = (Resource) getItem(position * 3 + 2);

		View view1 = view.findViewById(R.id.spcialtopic_item_1);
		ImageView im1 = (ImageView) (view.findViewById(R.id.theme_image_1));
		TextView tx1 = (TextView) (view.findViewById(R.id.theme_name_1));

		View view2 = view.findViewById(R.id.spcialtopic_item_2);
		ImageView im2 = (ImageView) (view.findViewById(R.id.theme_image_2));
		TextView tx2 = (TextView) (view.findViewById(R.id.theme_name_2));

		View view3 = view.findViewById(R.id.spcialtopic_item_3);
		ImageView im3 = (ImageView) (view.findViewById(R.id.theme_image_3));
		TextView tx3 = (TextView) (view.findViewById(R.id.theme_name_3));

		View fullView = view.findViewById(R.id.theme_more_topic);

		// The footer shows only when showMore is on, totalCount is non-zero and the row's last
		// slot index reaches totalCount - 1; with totalCount 7, row 1 ends at index 5 and is
		// hidden, row 2 ends at 8 and shows it.
		if (!showMore || totalCount == 0 || (position * 3 + 3 - 1) < totalCount - 1) {
			fullView.setVisibility(View.GONE);
		} else {
			fullView.setVisibility(View.VISIBLE);
			fullView.setOnClickListener(clickListener);
		}

		// A NullPointerException in one slot stops binding for the slots after it, and the row is
		// still returned.
		try {
			bindItem(resource1, view1, im1, tx1);
			bindItem(resource2, view2, im2, tx2);
			bindItem(resource3, view3, im3, tx3);
		} catch (NullPointerException e) {
		}
		
		
		RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rl_ad_content);
		// The ad container starts hidden on every bind, so a reused row loses its old ad unless
		// this row has one.
		rl.setVisibility(View.GONE);
		showAdView(rl,position);//添加广告部分
		
		return view;
	}
	
	
	private void showAdView(ViewGroup view,int position){
		try {
			// Clearing first drops any ad view left from the row this view showed before.
			view.removeAllViews();
			if(adViewCache.get(position) != null){
				View v = adViewCache.get(position);
				// A view can have only one parent; if the cached ad is still attached to another
				// row view, it is not added here and the container stays hidden.
				if(v.getParent() == null){
					view.addView(v);
					view.setVisibility(View.VISIBLE);
					adManager.showView("YOUR_AD_POSITION_ID",v);
				}
			}
		} catch (Exception e) {
			Logger.log("theme ad exception --- > "+e);
			e.printStackTrace();
		}
	}

	private void bindItem(Resource resource, View view, ImageView im1, TextView tx1) {
		if (resource != null) {
			tx1.setText(resource.resourceName);

			// The pic field itself is changed, so a resource gets the host prefix only the first
			// time it is bound.
			if (!resource.pic.startsWith("http")) {
				resource.pic = "http://i1.resources.example" + resource.pic;
			}
			ImageLoadHelper.loadInto(context7, resource.pic, im1, 2);

			// TAG_BITMAP starts as the image view's id, and onMessage later replaces it with the
			// loaded bitmap.
			view.setTag(R.id.TAG_ID, resource);
			view.setTag(R.id.TAG_BITMAP, im1.getId());
			
			
			view.setOnClickListener(clickListener);
			view.setOnLongClickListener(longClickListener);
		}
		// INVISIBLE keeps an empty slot's space in the row, so the remaining items stay in their
		// columns.
		if (resource == null) {
			View hiddenView = (View) tx1.getParent();
			hiddenView.setVisibility(View.INVISIBLE);
		}else {
			View hiddenView = (View) tx1.getParent();
			hiddenView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onMessage(Message msg) {
		// Handles the same 10086 message as the other resource adapters, but expects the view
		// tagged with the key to be the ImageView itself; its third ancestor then gets the bitmap
		// and a TAG_SET_BITMAP flag.
		if (msg.what == 10086) {
			int key = msg.arg1;
			Bitmap bitmap = (Bitmap) msg.obj;
			
			//缓存图片
			this.cacheBitmap(key, bitmap);
			// 移除执行中的任务
			cancelTask(key);

			// 查找对应的ImageView
			View imageView = listView.findViewWithTag(key);
			
			//设置图片
			if (imageView != null && bitmap != null) {
				((ImageView) imageView).setImageBitmap(bitmap);
				((View)imageView.getParent().getParent().getParent()).setTag(R.id.TAG_BITMAP, bitmap);
				((View)imageView.getParent().getParent().getParent()).setTag(R.id.TAG_SET_BITMAP, true);
			}
		}
	}
	
	/**
	 * Ads are destroyed only once some have loaded; the cleared bitmap cache is static, so this
	 * empties it for every adapter.
	 */
	public void release(){
		try {
			if(adViews != null){
				adManager.destroy("YOUR_AD_POSITION_ID");
			}
		} catch (Exception e) {
		}
		bitmapCache.clear();
	}

	/**
	 * Nothing happens on pause or resume.
	 */
	public void onPause() {
	}

	public void onResume() {
	}
}
