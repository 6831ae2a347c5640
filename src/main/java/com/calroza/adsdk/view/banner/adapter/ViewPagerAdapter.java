/*
 * Feeds a ViewPager from a list of ready-made views, and each view also serves as its own page
 * key. After any change to the list, a flag is raised briefly so every existing page reports
 * POSITION_NONE. The pager then rebuilds all pages instead of reusing stale ones.
 */
package com.calroza.adsdk.view.banner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    /**
     * True only while this class is inside its own notifyDataSetChanged call; getItemPosition
     * reads it to force a full rebuild.
     */
    private boolean dataChanged=false;

    public void deleteViewByPosition(int position) {
        // Needs more than one view, so the last remaining page can never be deleted; an
        // out-of-range position still throws from remove.
        if(views!=null&&views.size()>1)
        {
            views.remove(position);
            dataChanged=true;
            notifyDataSetChanged();
            dataChanged=false;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if(views==null||views.size()<=0)
        {
            return 0;
        }
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if(dataChanged){
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public List<View> getList()
    {
        // Returns null rather than an empty list, so callers must check for null.
        if(views==null||views.size()==0)
        {
            return null;
        }
        return views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public void setData(List<View> list) {
        if(views==null)
        {
            views = new ArrayList<View>();
        }
        if(views!=null&&views.size()>0)
        {
            views.clear();
        }
        // A null list clears the pages without notifying the pager, while an empty list clears
        // them and notifies.
        if(list!=null){

            if(list.size()==0)
            {
                dataChanged=true;
                notifyDataSetChanged();
                dataChanged=false;
                return;
            }
            views.addAll(list);
            dataChanged=true;
            notifyDataSetChanged();
            dataChanged=false;
        }
    }

}
