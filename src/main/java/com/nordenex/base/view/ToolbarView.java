/*
 * Contract for a view hosting a toolbar: its title, the right image button's image, click listener
 * and visibility, and the left button's visibility.
 */
package com.nordenex.base.view;

import android.view.View;

public interface ToolbarView {

    public void setTitle(String title);

    public void setToolbarRightImbOnClickListener(View.OnClickListener onClickListener);

    public void setToolbarLeftImbVisibily(int visibily);

    public void setToolbarRightImbRes(int leftImb);

    public void setToolbarRightImbVisibily(int visibily);

}
