package com.nordenex.base.util;

import android.view.LayoutInflater;
import android.view.View;

import com.nordenex.base.R;

/**
 * BaseFragment2 的状态页: 空数据, 网络无效, 加载中
 */
public class StatusViewFactory {

    public static View createEmptyView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.layout_common_empty, null);
    }

    public static View createInvalidNetworkView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.layout_common_invalid_network, null);
    }

    public static View createLoadingView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.layout_common_loading, null);
    }
}
