/*
 * Holds the fields Gson serializes for a single vote: moment_id plus one integer vote_option,
 * which stays 0 if never set.
 */
package com.nordenex.quwensdk.moment.request;

import com.google.gson.annotations.SerializedName;

public class VoteRequest {

    @SerializedName("moment_id")
    private String momentId;
    @SerializedName("vote_option")
    private int voteOption;

    public void setVoteOption(int voteOption) {
        this.voteOption = voteOption;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }
}
