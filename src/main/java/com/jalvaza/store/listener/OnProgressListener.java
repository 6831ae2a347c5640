/*
 * Callback that receives an operation's progress as a single float value.
 */
package com.jalvaza.store.listener;

/**
 * 进度监听。
 */
public interface OnProgressListener {
	public void onProgress(float v);
}
