/*
 * Shows a poll attached to a Moment. bindVote rebuilds the children as a header row, one row per
 * option and, until the user has voted, a submit button. Each option row's click handler updates
 * the shared selectedIds list: single-choice polls replace the selection, and multi-choice polls
 * toggle options up to the maximum. The submit button passes dynamicId, the Moment and that list
 * to the registered VoteSubmitListener. Each full bindVote clears rows and selections first, so
 * nothing carries over between binds.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.VoteInfo2;
import com.nordenex.quwensdk.b.model.VoteOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票列表视图
 */
public class VoteListView extends LinearLayout {

    private int dynamicId = 0;
    private Moment dynamic = null;
    private VoteSubmitListener voteSubmitListener;

    /**
     * Holds only the option rows, not the header, so a single-choice click can uncheck all of
     * them.
     */
    private List<VoteListItemView> voteItemViews = new ArrayList<>();
    /**
     * 选择项的选项id
     */
    private List<Integer> selectedIds = new ArrayList<>();

    public VoteListView(Context context) {
        this(context, null);
    }

    public VoteListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /**
     * 绑定vote数据
     */
    public void bindVote(int dynamicId, final Moment dynamic, boolean isUser) {
        // A null Moment or vote info returns early, leaving the existing rows, selections and
        // stored ids unchanged.
        if (Helper.isNull(dynamic) || Helper.isNull(dynamic.getListVoteInfo())) {
            return;
        }
        this.dynamicId = dynamicId;
        this.dynamic = dynamic;

        final VoteInfo2 voteInfo = this.dynamic.getListVoteInfo();

        removeAllViews();
        voteItemViews.clear();
        selectedIds.clear();

        LayoutParams itemLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts 2dp above and below each row, converted to pixels with the display density; for
        // example, density 3 gives 6 pixels.
        itemLp.bottomMargin = (int) (2 * getResources().getDisplayMetrics().density);
        itemLp.topMargin = (int) (2 * getResources().getDisplayMetrics().density);

        // Header row: a maximum of 1 is labelled single choice, and anything else multi-choice
        // with the maximum shown. It is an indicator and gets no click handler.
        VoteListItemView titleItem = (VoteListItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_dynamic_vote_list_item, null);
        // 设置投票标题
        titleItem.setData(true,
                voteInfo.getMaximum() == 1 ? "单选投票" : String.format("多选投票（最多%d项)", voteInfo.getMaximum()),
                String.format("已有%d人投票", voteInfo.getVoteCount()), 0, voteInfo.isAnimation());
        titleItem.setIsIndicator(true);
        titleItem.setIsUser(isUser);
        addView(titleItem, itemLp);

        List<VoteOption> ops = voteInfo.getVoteOptions();
        if (Helper.isNull(ops) || ops.size() == 0) {
            return;
        }

        // 添加每一个选项
        for (int i = 0; i < ops.size(); i++) {
            // The percent is the option count over getCount, truncated, so 2 of 3 gives 66. A
            // total of 0 makes the float division infinite or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            final VoteListItemView voteItemView = (VoteListItemView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_dynamic_vote_list_item, null);

            // 设置投票项标题
            int percent = (int) ((float) ops.get(i).getOptionCount() / voteInfo.getCount() * 100);

            String subTitle = "";
            // Option ids are matched as strings against getChooseOptions. A chosen option gets a
            // check mark before its count, for example "√ 12票".
            if (!voteInfo.getChooseOptions().contains("" + ops.get(i).getOptionId())) {
                subTitle += "";
            } else {
                subTitle += "√ ";
            }
            subTitle += "" + ops.get(i).getOptionCount() + "票";

            // Rows are shown as done once getVoteDone returns 1.
            voteItemView.setData(1 == voteInfo.getVoteDone(), ops.get(i).getOptionText(),
                    subTitle, percent, voteInfo.isAnimation());

            voteItemView.setIsIndicator(false);
            voteItemView.setIsUser(isUser);
            addView(voteItemView, itemLp);
            voteItemViews.add(voteItemView);

            // Captured per iteration, so each click handler acts on its own option and row.
            final VoteOption vo = ops.get(i);
            voteItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single choice unchecks every row and clears the list, then falls through
                    // to select this option. Clicking the chosen option again keeps it selected.
                    if (1 == voteInfo.getMaximum()) {
                        // 单选
                        for (int j = 0; j < voteItemViews.size(); j++) {
                            voteItemViews.get(j).setChecked(false);
                        }
                        selectedIds.clear();
                    } else {
                        // 多选
                        if (selectedIds.contains(vo.getOptionId())) {
                            // In multiple choice, clicking a selected option removes and unchecks
                            // it. Adding a new option is refused with a toast once the maximum is
                            // reached, for example a third pick when the maximum is 2.
                            selectedIds.remove(selectedIds.indexOf(vo.getOptionId()));
                            voteItemView.setChecked(false);
                            return;
                        } else if (selectedIds.size() >= voteInfo.getMaximum()) {
                            ActivityHelper.showToast("最多可选" + voteInfo.getMaximum() + "项");
                            return;
                        }
                    }

                    selectedIds.add(vo.getOptionId());
                    voteItemView.setChecked(true);
                }
            });
        }

        // Animation is a one-shot flag on the shared vote info. It is cleared after the rows have
        // been built with it, so a later bind of the same data does not animate again.
        if (voteInfo.isAnimation()) {
            voteInfo.setAnimation(false);
        }

        // 是否投过票
        boolean isVoted = 1 == voteInfo.getVoteDone();
        // Once the user has voted, no submit button is added, but the option click handlers stay
        // attached.
        if (isVoted) {
            return;
        }

        // 显示投票按钮
        View voteSubmitView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_dynamic_vote_list_submit, null);
        Button submitBtn = (Button) voteSubmitView.findViewById(R.id.btn_dynamic_vote_list_submit);
        // Added without itemLp, so the button row gets default layout params rather than the 2dp
        // margins.
        addView(voteSubmitView);

        // 设置按钮点击事件
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否做了选择
                if (selectedIds.size() == 0) {
                    ActivityHelper.showToast("请选择投票项");
                    return;
                }

                // 提交选择的值
                if (Helper.isNotNull(voteSubmitListener)) {
                    // The same selectedIds list object is passed, so later clicks or a rebind
                    // change what the listener holds.
                    voteSubmitListener.onVoteSubmit(VoteListView.this.dynamicId, VoteListView.this.dynamic, selectedIds);
                }
            }
        });
    }

    /**
     * Read at submit time, so it may be set before or after bindVote.
     */
    public void setVoteListResultCallBack(VoteSubmitListener resultCallBack) {
        this.voteSubmitListener = resultCallBack;
    }

    public interface VoteSubmitListener {
        /**
         * 提交投票回调
         *
         * @param dynamicId 动态iD
         * @param dynamic   动态对象
         * @param idsList   选定项的数组
         */
        void onVoteSubmit(int dynamicId, Moment dynamic, List<Integer> idsList);
    }
}
