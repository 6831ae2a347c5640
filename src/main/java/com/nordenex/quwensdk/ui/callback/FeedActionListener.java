package com.nordenex.quwensdk.ui.callback;

import com.nordenex.quwensdk.b.model.Moment;

/**
 * item事件回调
 */
public interface FeedActionListener {
    /**
     * Kinds of action a feed item reports through onFeedAction.
     */
    enum FeedActionType {

        up_list,//进入点赞列表
        up_action,//点赞
        more,//更多
        comment,//评论
        detail,//详情
        vote,//投票
        vote_list,//投票列表
        address,//点击了地址
        userinfo,//用户
        fullscreen,
        activevideo,
        link,
        share,
        sub_tag,//话题的
        meet_detail,//随机活动详情
        meet_more,//更多随机活动地址
        play_video,//点开看
        pause_video//暂停看
    }

    /**
     * Receives the action kind, the item's Moment and the position passed by the item.
     */
    void onFeedAction(FeedActionType actionType, Moment moment, int position);
}
