/*
 * Shows the sub-categories handed in through the subclass argument as rows of icon, name and info,
 * and opens a second-level wallpaper list when a row is tapped. initData copies the serialized
 * list into subClasses, which the inner adapter and the click handler both read directly through
 * the outer instance. A tap builds a WallpaperListFragment of type TYPE_SECOND_LEVEL for the row's
 * id and name and hands it to the host, but only when the host is a ContentMoreActivity.
 */
package com.jalvaza.store.context.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.model.WallpaperSubClassCategory;
import com.example.imageloader.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class SubClassFragment extends BaseFragment2{

    private SubClassAdapter adapter;

    /**
     * Forwarded to each opened WallpaperListFragment, which uses it to pick the vertical endpoint
     * and the tile scale.
     */
    boolean vertical;
    private ListView listView;

    /**
     * Backing list for the adapter and the click handler; rows are looked up here by list
     * position.
     */
    List<WallpaperSubClassCategory> subClasses = new ArrayList<WallpaperSubClassCategory>();

    @Override
    protected void initViews() {
        listView = (ListView) findView(R.id.lv_category_list);
    }

    @Override
    protected void initData() {

        Bundle args = getArguments();

        if (args != null) {
            vertical = args.getBoolean("vertical");
            // The subclass argument must be present and be an ArrayList; a missing value leaves
            // list null and list.size() then throws.
            ArrayList list = (ArrayList) args.getSerializable("subclass");

            // Elements are copied through a raw List cast, so no type check happens here; an item
            // that is not a WallpaperSubClassCategory fails later with a ClassCastException when
            // subClasses.get assigns it.
            for(int i = 0 ; i < list.size() ; i ++){
                ((List) subClasses).add(list.get(i));
            }

            adapter = new SubClassAdapter(getActivity());
            // listView comes from initViews, which must have run before this point.
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes subClasses directly, matching getItemId, which also returns
                    // the position.
                    WallpaperSubClassCategory vo = subClasses.get(position);

                    WallpaperListFragment fragment = new WallpaperListFragment(ContentMoreActivity.requestQueue,
                            vo.id,
                            vo.class_name,
                            WallpaperListFragment.TYPE_SECOND_LEVEL, vertical);

                    // With any other host the tap does nothing and the built fragment is
                    // discarded.
                    if(getActivity() instanceof ContentMoreActivity){
                        ((ContentMoreActivity)getActivity()).showFragment(fragment);
                    }

                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catetory_subclass;
    }

    /**
     * Non-static inner class so it reads the enclosing fragment's subClasses; its count and rows
     * follow that list, though the ListView only redraws after a notify call.
     */
    public class SubClassAdapter extends BaseAdapter {

        Context context;

        public SubClassAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return subClasses.size();
        }

        @Override
        public Object getItem(int position) {
            return subClasses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View result;
            // A new row is inflated and its child views cached in a ViewHolder tag only when
            // convertView is null; a recycled row reuses its cached holder, so findViewById runs
            // once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                result = LayoutInflater.from(context).inflate(R.layout.item_category_list, parent, false);
                holder.iconView = (ImageView) result.findViewById(R.id.iv_item_category_list);
                holder.titleView = (TextView) result.findViewById(R.id.tv_title_category_list);
                holder.infoView = (TextView) result.findViewById(R.id.tv_info_category_list);

                result.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                result = convertView;
            }

            WallpaperSubClassCategory vo = subClasses.get(position);

            holder.titleView.setText(vo.class_name);
            holder.infoView.setText(vo.info);

            Logger.log("category list wallpaper --- > " + vo.ico + " " + vo.ico_url);
            // The icon is requested on every bind, recycled rows included, with the current item's
            // ico_url.
            ImageLoader2.getInstance().display(vo.ico_url, holder.iconView);

            return result;
        }

        class ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView infoView;
        }
    }
}
