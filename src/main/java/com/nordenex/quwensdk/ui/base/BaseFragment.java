/*
 * Empty abstract fragment base that adds nothing to BaseFragment2's inherited behavior.
 */
package com.nordenex.quwensdk.ui.base;

import com.nordenex.base.ui.BaseFragment2;

public abstract class BaseFragment extends BaseFragment2 {

}
