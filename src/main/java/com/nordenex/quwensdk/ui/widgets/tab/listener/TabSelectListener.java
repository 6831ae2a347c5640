/*
 * Callback pair telling a listener which tab position became selected or unselected.
 */
package com.nordenex.quwensdk.ui.widgets.tab.listener;

/**
 * Tab选择监听器
 */
public interface TabSelectListener {
    void onTabSelected(int position);

    void onTabUnselected(int position);
}
