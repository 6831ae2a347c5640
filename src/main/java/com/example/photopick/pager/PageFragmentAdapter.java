/*
 * Pages a list of fragments with optional titles. When count is positive, positions wrap around
 * the list; at 0 there is one page per fragment.
 */
package com.example.photopick.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class PageFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;
	private boolean flag;

	public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments,
			String[] titles) {
		this(fm, fragments);
		this.titles = titles;
	}

	public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		// Without an explicit value, flag is true.
		this(fm, fragments, true);
	}

	public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments,
			boolean flag) {
		super(fm);
		this.fragments = fragments;
		this.flag = flag;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles wrap: with three titles, page 4 gets titles[1]. With no titles, every page gets
		// an empty string.
		return titles == null ? "" : titles[position % titles.length];
	}

	@Override
	public Fragment getItem(int position) {
		// With count 0 the position indexes the list directly; with count 6 and three fragments,
		// position 4 reuses fragment 1.
		Fragment fragment = this.fragments.get(count > 0 ? position % fragments.size() : position);
		return fragment;
	}

	@Override
	public int getCount() {
		return this.count > 0 ? this.count : this.fragments.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item =  super.instantiateItem(container, position);
		return item;
	}

	private int count;
}
