/*
 * Callback signalled when an operation fails, carrying no error detail.
 */
package com.jalvaza.store.listener;

/**
 * 失败监听
 */
public interface OnFailListener {
	public void onFail();
}
