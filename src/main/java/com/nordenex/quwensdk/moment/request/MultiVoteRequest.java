/*
 * Holds the fields Gson serializes for a vote on several options of one moment, with the options
 * sent as a single list_vote_option string.
 */
package com.nordenex.quwensdk.moment.request;

import com.google.gson.annotations.SerializedName;

public class MultiVoteRequest {

    @SerializedName("moment_id")
    private String momentId;
    @SerializedName("list_vote_option")
    private String listVoteOption;

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setListVoteOption(String listVoteOption) {
        this.listVoteOption = listVoteOption;
    }
}
