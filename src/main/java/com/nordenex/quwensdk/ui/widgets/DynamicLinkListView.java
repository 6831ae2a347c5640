/*
 * Builds a vertical list of link rows from LinkItem data: setLinks clears the children and adds
 * one row per item through createLinkView, which fills the icon, title, background and a
 * media-type badge. Each row keeps its LinkItem as its tag, and a click handler hands that tag to
 * the registered LinkClickListener. setFromTransit must be called before setLinks, because the
 * background colour is only read while rows are being built.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.LinkItem;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.util.List;

public class DynamicLinkListView extends LinearLayout {

    private LinkClickListener linkClickListener;

    /**
     * Chooses white over the grey row background. It is read only when rows are created, so
     * changing it later does not repaint existing rows.
     */
    private boolean fromTransit;

    public DynamicLinkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createLinkView(final LinkItem linkItem) {
        View linkView = View.inflate(getContext(), R.layout.item_dynamic_list_link, null);

        RoundImageViewByXfermode icon = (RoundImageViewByXfermode) linkView.findViewById(R.id.imv_dynamic_list_link_icon);
        TextView title = (TextView) linkView.findViewById(R.id.txv_dynamic_list_link_title);
        ImageView mediaTypeIconTip = (ImageView) linkView.findViewById(R.id.imv_media_type_cov);

        // A null or empty icon URL falls back to the bundled pic_link2 image. Both branches leave
        // the icon visible.
        if (!TextUtils.isEmpty(linkItem.getIconUrl())) {
            icon.setVisibility(VISIBLE);
            ImageLoader2.loadImage(getContext(), linkItem.getIconUrl(), icon);
        } else {
            icon.setVisibility(VISIBLE);
            icon.setImageResource(R.mipmap.pic_link2);
        }

        if (fromTransit) {
            linkView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            linkView.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
        }

        title.setText(linkItem.getTitle());

        // The listener field is read at click time, so a listener set after setLinks still
        // receives clicks.
        linkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkClickListener != null) {
                    linkClickListener.onLinkClick((LinkItem) v.getTag());
                }
            }
        });

        // The click handler reads the item back from this tag, so the tag must remain the
        // LinkItem.
        linkView.setTag(linkItem);

        // Media type 3 shows the pic_play_white_s badge and 4 shows pic_music_white_s. Any other
        // value hides the badge.
        if (linkItem.getMediaType() == 3) {
            mediaTypeIconTip.setVisibility(VISIBLE);
            mediaTypeIconTip.setBackgroundResource(R.mipmap.pic_play_white_s);
        } else if (linkItem.getMediaType() == 4) {
            mediaTypeIconTip.setVisibility(VISIBLE);
            mediaTypeIconTip.setBackgroundResource(R.mipmap.pic_music_white_s);
        } else {
            mediaTypeIconTip.setVisibility(GONE);
        }

        return linkView;
    }

    /**
     * Replaces every existing row. A null or empty list leaves the view with no children.
     */
    public void setLinks(List<LinkItem> links) {
        removeAllViews();

        if (links == null || links.isEmpty()) {
            return;
        }

        for (int i = 0; i < links.size(); i++) {
            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every row except the last gets the bdp_10 bottom margin. For example, three links
            // get margins after rows 0 and 1 only.
            if (i < links.size() - 1) {
                params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.bdp_10);
            }
            addView(createLinkView(links.get(i)), params);
        }
    }


    public void setFromTransit(boolean fromTransit) {
        this.fromTransit = fromTransit;
    }

    public void setLinkClickListener(LinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public static interface LinkClickListener {
        public void onLinkClick(LinkItem linkItem);
    }
}
