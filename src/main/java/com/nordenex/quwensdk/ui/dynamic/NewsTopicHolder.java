/*
 * Renders a card of up to four recommended topics, each with a title and an image loaded from the
 * topic's media URL. The constructor inflates the layout and caches four image, title and
 * container views. bindItem hides all four containers, then reveals one for each topic in the
 * item's module. The FeedItem passed to setStateListener must be set before bindItem, since each
 * image load reads its item type.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.ui.callback.FeedItemView;
import com.nordenex.quwensdk.ui.widgets.AdapterWidthImageView;

public class NewsTopicHolder implements FeedItemView {

    private FeedItem callback;
    private Context context;
    private int position;

    private View rootView;
    private AdapterWidthImageView topicImageOne;
    private AdapterWidthImageView topicImageTwo;
    private AdapterWidthImageView topicImageThree;
    private AdapterWidthImageView topicImageFour;

    private TextView topicTitleOne;
    private TextView topicTitleTwo;
    private TextView topicTitleThree;
    private TextView topicTitleFour;

    private LinearLayout topicLayoutOne;
    private LinearLayout topicLayoutTwo;
    private LinearLayout topicLayoutThree;
    private LinearLayout topicLayoutFour;

    public NewsTopicHolder(Context context) {

        this.context = context;
        // With a null parent the root's layout params are not applied here; the container that
        // adds getItemView() supplies them.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_news_recommendtopic, null);

        topicImageOne = (AdapterWidthImageView)rootView.findViewById(R.id.awiTopic1);
        topicImageTwo = (AdapterWidthImageView)rootView.findViewById(R.id.awiTopic2);
        topicImageThree = (AdapterWidthImageView)rootView.findViewById(R.id.awiTopic3);
        topicImageFour = (AdapterWidthImageView)rootView.findViewById(R.id.awiTopic4);

        topicTitleOne = (TextView) rootView.findViewById(R.id.txvTopic1);
        topicTitleTwo = (TextView)rootView.findViewById(R.id.txvTopic2);
        topicTitleThree = (TextView)rootView.findViewById(R.id.txvTopic3);
        topicTitleFour = (TextView)rootView.findViewById(R.id.txvTopic4);

        topicLayoutOne = (LinearLayout)rootView.findViewById(R.id.llRcmTopic1);
        topicLayoutTwo = (LinearLayout)rootView.findViewById(R.id.llRcmTopic2);
        topicLayoutThree = (LinearLayout)rootView.findViewById(R.id.llRcmTopic3);
        topicLayoutFour = (LinearLayout)rootView.findViewById(R.id.llRcmTopic4);
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void bindItem(final int position, Moment item) {
        this.position = position;

        // Hiding all four first clears whatever an earlier item bound into this reused holder. A
        // slot becomes visible again only when a topic lands in it.
        topicLayoutOne.setVisibility(View.GONE);
        topicLayoutTwo.setVisibility(View.GONE);
        topicLayoutThree.setVisibility(View.GONE);
        topicLayoutFour.setVisibility(View.GONE);

        // The size is re-read on each pass. The module and its topic list must not be null, as
        // they are used without a check.
        for (int i = 0; i < item.getModule().getTopicList().size(); i++) {
            final Moment.MomentModule.TopicInfo topic = item.getModule().getTopicList().get(i);

            switch (i) {

                case 0:
                    topicTitleOne.setText(topic.getTopicTitle());
                    topicLayoutOne.setVisibility(View.VISIBLE);
                    // The image is tagged with the feed position before loading. The "!s2" suffix
                    // is concatenated directly onto whatever media string the topic holds, with no
                    // separator or check.
                    topicImageOne.setTag(position);
                    GifImageLoader.loadImage(topic.getTopicMedia() + "!s2", callback.getItemType(), callback, context, topicImageOne);
                    topicLayoutOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 1:
                    topicTitleTwo.setText(topic.getTopicTitle());
                    topicLayoutTwo.setVisibility(View.VISIBLE);
                    topicImageTwo.setTag(position);
                    GifImageLoader.loadImage(topic.getTopicMedia() + "!s2", callback.getItemType(), callback, context, topicImageTwo);
                    topicLayoutTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 2:
                    topicTitleThree.setText(topic.getTopicTitle());
                    topicLayoutThree.setVisibility(View.VISIBLE);
                    topicImageThree.setTag(position);
                    GifImageLoader.loadImage(topic.getTopicMedia() + "!s2", callback.getItemType(), callback, context, topicImageThree);
                    topicLayoutThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 3:
                    topicTitleFour.setText(topic.getTopicTitle());
                    topicLayoutFour.setVisibility(View.VISIBLE);
                    topicImageFour.setTag(position);
                    GifImageLoader.loadImage(topic.getTopicMedia() + "!s2", callback.getItemType(), callback, context, topicImageFour);
                    topicLayoutFour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener clickListener) {

    }

    @Override
    public void showInFrame(FrameLayout frameLayout, Moment video, int position) {

    }

    @Override
    public void setStateListener(FeedItem callback) {
        // Must be called before bindItem; for every topic image, the loader receives this callback
        // and its item type.
        this.callback = callback;
    }

    @Override
    public void setActionListener(FeedActionListener listener) {

    }
}
