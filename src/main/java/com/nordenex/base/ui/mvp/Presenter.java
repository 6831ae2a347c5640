package com.nordenex.base.ui.mvp;

public interface Presenter {

}
