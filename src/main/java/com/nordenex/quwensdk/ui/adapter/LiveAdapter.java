/*
 * Lays out live rooms two per row. Entry 0 of each ItemListHolder fills the left cell and entry 1
 * fills the right cell, and both are read as LiveUserInfo. Each cell is bound inside its own try
 * block, so a failure in one cell is logged and does not stop the other. A failure on the right
 * side also hides that cell. Tapping a cell calls openLiveRoom. That method opens the room in an
 * installed external app through a VIEW intent carrying the room id, or else starts
 * LiveDetailActivity hosting LiveWebFragment on the room's live URL.
 */
package com.nordenex.quwensdk.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenex.base.log.Logger;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.live.ItemListHolder;
import com.nordenex.quwensdk.live.LiveUserInfo;
import com.nordenex.quwensdk.ui.act.LiveDetailActivity;
import com.nordenex.quwensdk.ui.frg.LiveWebFragment;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.nordenex.quwensdk.utils.ImageLoader2;

public class LiveAdapter extends BaseRecyclerAdapter<ItemListHolder> {

    private String baseUrl = "http://live.example/l/";

    public LiveAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * The target is chosen by whether the external package is installed at the moment of the
     * click, so the result can change between taps.
     */
    private void openLiveRoom(LiveUserInfo liveUserInfo) {
        boolean installed = ApkInstallUtils.isPackageInstalled(getContext(), "com.nordenex.hepaiandroid");
        if (installed) {
            // The room id is appended as the room_id query parameter of the custom-scheme URI the
            // intent carries.
            String url = "nordenex://live/room?room_id=" + liveUserInfo.getId();
            Intent intent = new Intent("android.intent.action.VIEW");
            String pkg = "com.nordenex.hepaiandroid";
            // setPackage limits intent resolution to that one package.
            intent.setPackage(pkg);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.VIEW");
            String cls = "com.nordenex.hepaiandroidnew.ui.act.SchemaActivity";
            intent.setClassName(pkg, cls);
        } else {
            // LiveDetailActivity learns which fragment to host from the class name in FRG_NAME.
            // The fragment's arguments travel as the FRG_BUNDLE extra, which holds the page URL
            // and the whole LiveUserInfo.
            Intent intent = new Intent(getContext(), LiveDetailActivity.class);
            intent.putExtra("EXTRA_HIDE_TITLE", true);
            intent.putExtra("FRG_NAME", LiveWebFragment.class.getName());
            Bundle args = new Bundle();
            args.putString("WEB_PAGE_URL", liveUserInfo.getLive_url());
            // putSerializable requires LiveUserInfo to be Serializable.
            args.putSerializable("EXTRA_LIVE_INFO", liveUserInfo);
            intent.putExtra("FRG_BUNDLE", args);
            getContext().startActivity(intent);
        }
    }

    /**
     * Left-cell views use ids ending in _1; right-cell views use the same ids without that suffix.
     */
    class LiveViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutLeft;
        public RelativeLayout layoutRight;
        public ImageView avatarLeft;
        public TextView titleLeft;
        public TextView distanceLeft;
        public ImageView levelLeft;
        public TextView cityLeft;
        public ImageView avatarRight;
        public TextView titleRight;
        public TextView distanceRight;
        public ImageView levelRight;
        public TextView cityRight;

        public LiveViewHolder(View itemView) {
            super(itemView);
            layoutLeft = (RelativeLayout) itemView.findViewById(R.id.rl_item_live_1);
            layoutRight = (RelativeLayout) itemView.findViewById(R.id.rl_item_live_2);
            avatarLeft = (ImageView) itemView.findViewById(R.id.iv_live_user_1);
            levelLeft = (ImageView) itemView.findViewById(R.id.iv_level_live_1);
            titleLeft = (TextView) itemView.findViewById(R.id.tv_title_live_1);
            cityLeft = (TextView) itemView.findViewById(R.id.tv_city_live_1);
            cityRight = (TextView) itemView.findViewById(R.id.tv_city_live_2);
            distanceLeft = (TextView) itemView.findViewById(R.id.tv_distance_and_watching_count_live_1);
            avatarRight = (ImageView) itemView.findViewById(R.id.iv_live_user);
            levelRight = (ImageView) itemView.findViewById(R.id.iv_level_live);
            titleRight = (TextView) itemView.findViewById(R.id.tv_title_live);
            distanceRight = (TextView) itemView.findViewById(R.id.tv_distance_and_watching_count_live);
        }
    }

    /**
     * Builds a drawable name by plain concatenation; for example, level "3" gives "live_level3",
     * and a null level gives "live_levelnull".
     */
    private String levelDrawableName(String level) {
        String name = "live_level" + level;
        return name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the layout's root params apply,
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, parent, false);
        LiveViewHolder liveViewHolder = new LiveViewHolder(view);
        return liveViewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
        final ItemListHolder listHolder = getDataList().get(position);
        try {
            // The cast assumes entry 0 is a LiveUserInfo; any exception in this block is only
            // logged, and the right cell is still bound afterward.
            final LiveUserInfo liveInfo = (LiveUserInfo) listHolder.getListItemInfo().get(0);
            ImageLoader2.loadImage(getContext(), liveInfo.getCover_path(), liveViewHolder.avatarLeft);
            String level = liveInfo.getLevel();
            String title = liveInfo.getLive_room_theme();
            String distance = liveInfo.getDistance();
            String number = liveInfo.getOn_line_num();
            // For example, distance "1.2km" and count "35" show as "1.2km · 35人".
            liveViewHolder.distanceLeft.setText(distance + " · " + number + "人");
            liveViewHolder.titleLeft.setText(title);
            String drawableName = levelDrawableName(level);
            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // then clears the background.
            int drawableId = getContext().getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
            liveViewHolder.levelLeft.setBackgroundResource(drawableId);
            liveViewHolder.cityLeft.setText(liveInfo.getUser_area_name());
            liveViewHolder.layoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLiveRoom(liveInfo);
                }
            });
        } catch (Exception e) {
            Logger.debug("test size --- > bind " + position + " " + e + " ");
        }
        try {
            // If reading or binding entry 1 throws, the catch below hides the right cell.
            final LiveUserInfo liveInfo2 = (LiveUserInfo) listHolder.getListItemInfo().get(1);
            ImageLoader2.loadImage(getContext(), liveInfo2.getCover_path(), liveViewHolder.avatarRight);
            String level = liveInfo2.getLevel();
            String title = liveInfo2.getLive_room_theme();
            String distance = liveInfo2.getDistance();
            String number = liveInfo2.getOn_line_num();
            liveViewHolder.distanceRight.setText(distance + " · " + number + "人");
            liveViewHolder.titleRight.setText(title);
            String drawableName = levelDrawableName(level);
            int drawableId = getContext().getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
            liveViewHolder.levelRight.setBackgroundResource(drawableId);
            liveViewHolder.cityRight.setText(liveInfo2.getUser_area_name());
            // The right cell is made visible on every successful bind because a recycled holder
            // may have been hidden by the catch below.
            liveViewHolder.layoutRight.setVisibility(View.VISIBLE);
            liveViewHolder.layoutRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLiveRoom(liveInfo2);
                }
            });
        } catch (Exception e) {
            Logger.debug("test size --- > bind e " + position + " " + e + " ");
            // INVISIBLE keeps the right cell's space in the layout, unlike GONE.
            liveViewHolder.layoutRight.setVisibility(View.INVISIBLE);
            // Drops the listener from an earlier binding of this holder so that it no longer
            // refers to that room.
            liveViewHolder.layoutRight.setOnClickListener(null);
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

}
