package com.nordenex.quwensdk.ui.widgets.xImageView;

/**
 * 大图初始显示方式
 */
public class InitTypes {

    public enum InitType {
        /** 图片的短边铺满控件，沿长边滚动 */
        FIT_VIEW_MIN
    }
}
