/*
 * Empty abstract list fragment base that adds nothing to BaseListFragment's inherited behavior.
 */
package com.nordenex.quwensdk.ui.base;

import com.nordenex.base.ui.BaseListFragment;

public abstract class BasePullToRefreshListFragment extends BaseListFragment {

}
