/*
 * Binds a list of LockMenuInfo items to menu rows, each showing an icon and a name. One click
 * listener, supplied through setClickListener, is shared by every row. Each row's container
 * carries its list position as a tag, so the listener can tell which item was tapped.
 */
package com.example.zzb.screenlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zzb.screenlock.R;
import com.example.zzb.screenlock.entity.LockMenuInfo;

import java.util.List;

public class LockMenuAdapter extends BaseAdapter{
    private Context context;
    private List<LockMenuInfo> menuItems;
    private View.OnClickListener clickListener;

    /**
     * Rows bound before this call keep the listener they had (null at first) until getView binds
     * them again, so set it before the list is shown.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public LockMenuAdapter(Context context, List<LockMenuInfo> menuItems){
        this.context = context;
        this.menuItems = menuItems;
    }
    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LockMenuAdapter.ViewHolder holder;
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_lock_menu, viewGroup, false);
            holder = new LockMenuAdapter.ViewHolder(view);
            view.setTag(holder);
        } else{
            holder = (LockMenuAdapter.ViewHolder) view.getTag();
        }
        LockMenuInfo menuInfo = menuItems.get(i);
        holder.icon.setImageResource(menuInfo.getIconId());
        holder.title.setText(menuInfo.getName());
        // The tag holds the position as an Integer; the shared listener reads it back with getTag
        // to look up the item.
        holder.container.setTag(i);
        holder.container.setOnClickListener(clickListener);
        return view;
    }
    /**
     * Caches the three child views, found once per inflated row, so recycled rows skip
     * findViewById.
     */
    class ViewHolder{
        public ImageView icon;
        public TextView title;
        public LinearLayout container;
        public ViewHolder(View convertView){
            icon = (ImageView) convertView.findViewById(R.id.iv_item_lock_menu);
            title = (TextView) convertView.findViewById(R.id.tv_item_lock_menu);
            container = (LinearLayout) convertView.findViewById(R.id.ll_item_lock_menu);
        }
    }
}
