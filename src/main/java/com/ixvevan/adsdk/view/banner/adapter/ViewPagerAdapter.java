/*
 * Backs a ViewPager with a list of ready-made views: each page object is the View itself, added to
 * the container when instantiated and removed when destroyed. setData and deleteViewByPosition
 * change the list, then set dataChanged only for the duration of notifyDataSetChanged, so
 * getItemPosition reports every page as gone and the pager rebuilds them all.
 */
package com.ixvevan.adsdk.view.banner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	
	private boolean dataChanged = false;

	public void deleteViewByPosition(int position) {
		// Always keeps at least one page: a list of one or no views is left unchanged.
		if (views == null || views.size() <= 1)
			return;
		views.remove(position);
		this.dataChanged = true;
		notifyDataSetChanged();
		this.dataChanged = false;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		if (views != null && views.size() > 0) {
			return views.size();
		}
		return 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// True only inside the notify calls above; at all other times the default position
		// handling keeps existing pages.
		if(dataChanged){
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	public List<View> getList() {
		if (views == null || views.size() == 0) {
			return null;
		} else {
			return views;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void setData(List<View> views) {
		if (this.views == null) {
			this.views = new ArrayList<View>();
		}
		if (this.views != null && this.views.size() > 0) {
			this.views.clear();
		}
		// An empty list still clears the pages and notifies, whereas a null list leaves the
		// cleared list without notifying.
		if (views != null && views.size() == 0) {
			this.dataChanged = true;
			notifyDataSetChanged();
			this.dataChanged = false;
			return;
		}
		if (views != null) {

			this.views.addAll(views);
			this.dataChanged = true;
			notifyDataSetChanged();
			this.dataChanged = false;
		}

	}

}
