package com.nordenex.base.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nordenex.base.R;

/**
 * 标题栏: 左右各一个图片按钮和文字按钮, 中间标题 (布局 R.layout.toolbar)
 */
public class ToolBarView {

    private View mView;
    private ImageButton mLeftImb;
    private TextView mLeftTxv;
    private TextView mTitle;
    private ImageButton mRightImb;
    private TextView mRightTxv;

    public void init(View containerView) {

        mView = containerView;
        mLeftImb = (ImageButton) containerView.findViewById(R.id.imb_toolbar_left);
        mLeftTxv = (TextView) containerView.findViewById(R.id.txv_toolbar_left);
        mTitle = (TextView) containerView.findViewById(R.id.txv_toolbar_title);
        mRightImb = (ImageButton) containerView.findViewById(R.id.imb_toolbar_right);
        mRightTxv = (TextView) containerView.findViewById(R.id.txv_toolbar_right);
    }

    public View getView() {

        return mView;
    }

    public ImageButton getLeftImb() {

        return mLeftImb;
    }

    public TextView getLeftTxv() {

        return mLeftTxv;
    }

    public TextView getTitle() {

        return mTitle;
    }

    public ImageButton getRightImb() {

        return mRightImb;
    }

    public TextView getRightTxv() {

        return mRightTxv;
    }

    public void setTitle(int resId) {

        mTitle.setText(resId);
    }

    public void setTitle(String title) {

        mTitle.setText(title);
    }

    public void setLeftImbOnClickListener(View.OnClickListener listener) {

        mLeftImb.setOnClickListener(listener);
    }

    public void setLeftImbRes(int resId) {

        mLeftImb.setImageResource(resId);
    }

    public void setLeftImbVisibility(int visibility) {

        mLeftImb.setVisibility(visibility);
    }

    public void setLeftTxvOnClickListener(View.OnClickListener listener) {

        mLeftTxv.setOnClickListener(listener);
    }

    public void setLeftTxvText(int resId) {

        mLeftTxv.setText(resId);
    }

    public void setLeftTxvText(String text) {

        mLeftTxv.setText(text);
    }

    public void setLeftTxvVisibility(int visibility) {

        mLeftTxv.setVisibility(visibility);
    }

    public void setRightImbOnClickListener(View.OnClickListener listener) {

        mRightImb.setOnClickListener(listener);
    }

    public void setRightImbRes(int resId) {

        mRightImb.setImageResource(resId);
    }

    public void setRightImbVisibility(int visibility) {

        mRightImb.setVisibility(visibility);
    }

    public void setRightTxvOnClickListener(View.OnClickListener listener) {

        mRightTxv.setOnClickListener(listener);
    }

    public void setRightTxvText(int resId) {

        mRightTxv.setText(resId);
    }

    public void setRightTxvText(String text) {

        mRightTxv.setText(text);
    }

    public void setRightTxvVisibility(int visibility) {

        mRightTxv.setVisibility(visibility);
    }
}
