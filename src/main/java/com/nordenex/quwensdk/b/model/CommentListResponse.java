package com.nordenex.quwensdk.b.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*动态评论列表*/
public class CommentListResponse {
    @SerializedName("list")
    private List<CommentItem> comments;
    @SerializedName("hasMore")
    private int hasMore;

    public List<CommentItem> getComments() {
        return comments;
    }

    public int getHasMore() {
        return hasMore;
    }
}
