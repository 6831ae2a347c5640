package com.nordenex.base.ui.mvp;

import com.nordenex.base.ui.BaseFragment2;

public abstract class MvpFragment<P extends Presenter> extends BaseFragment2 {

}
