/*
 * Callback signalled when an operation completes, with no result passed.
 */
package com.jalvaza.store.listener;

/**
 * 完成监听器。
 */
public interface OnCompleteListener {
	public void onComplete();
}
