/*
 * Turns a list of categories into one fragment page each for a ViewPager. setData removes the
 * previous fragments from the FragmentManager and picks a fragment class for each category from
 * its list URL. It builds each fragment with a Bundle of position and category data.
 * getItemPosition then tells the pager to drop pages whose fragment the adapter no longer holds.
 */
package com.nordenex.quwensdk.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.b.model.CategoryItem;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.frg.InterestBoutiqueChoiceFragment;
import com.nordenex.quwensdk.ui.frg.InterestListFragment;
import com.nordenex.quwensdk.ui.frg.LiveListFragment;
import com.nordenex.quwensdk.ui.frg.TimelineWebFragment;

import java.util.ArrayList;
import java.util.List;

public class MeetCategoryPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<CategoryItem> categories = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private int currentPosition;
    private FragmentManager fragmentManager;

    public MeetCategoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments no longer in the list get POSITION_NONE, so notifyDataSetChanged destroys
        // their pages; fragments still held keep theirs.
        return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    public void clear() {
        categories.clear();
        fragments.clear();
        notifyDataSetChanged();
    }

    public void setData(List<CategoryItem> categories, ArrayList<Moment> data) {

        // FragmentPagerAdapter finds existing fragments by a tag built from the position and
        // reattaches them instead of calling getItem, so old fragments must be removed first.
        // executePendingTransactions applies the removal at once, before the pager asks for new
        // items.
        if (!this.fragments.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : this.fragments) {
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        this.categories.clear();
        this.fragments.clear();
        this.categories.addAll(categories);

        for (int i = 0; i < this.categories.size(); i++) {
            CategoryItem item = this.categories.get(i);
            Logger.debug("list_url --- > " + item + " " + i + " " + this.categories.size() );
            String className;
            if (TextUtils.isEmpty(item.getListUrl())) {
                className = InterestBoutiqueChoiceFragment.class.getName();
            } else {
                String list_url = item.getListUrl();
                Logger.debug("list_url --- > " + item.getListUrl());

                // The exact meet-list URL is checked before the "acme" substring, because that URL
                // also contains it. An empty URL gives InterestBoutiqueChoiceFragment, and any URL
                // matching neither check gives TimelineWebFragment, which also receives the URL.
                if (list_url.equals("https://api.acme.example/meet/list")) {
                    className = InterestListFragment.class.getName();
                } else if (list_url.contains("acme")) {
                    className = LiveListFragment.class.getName();
                } else {
                    className = TimelineWebFragment.class.getName();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putInt("INTEREST_BOUTIQUE_CHOICE_ITEM_POSITION", i);
            bundle.putParcelable("INTEREST_BOUTIQUE_CHOICE_CATEGORY_INFO", this.categories.get(i));

            bundle.putInt("INTEREST_BOUTIQUE_CHOICE_FROM", 1);
            bundle.putInt("INTEREST_BOUTIQUE_CHOICE_POSITION", i);

            if (className.equals(TimelineWebFragment.class.getName())) {
                bundle.putString("WEB_PAGE_URL", item.getListUrl());
            }

            Fragment instance = Fragment.instantiate(context, className, bundle);
            this.fragments.add(instance);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it change getCount.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when the category name is empty or null.
        if(TextUtils.isEmpty(categories.get(position).getName())) {
            return "";
        }
        return categories.get(position).getName();
    }


}
