package com.nordenex.hepaiandroid.libpulltorefresh.pullableview;

/**
 * 可以进行下拉或上拉刷新的View
 */
public interface Pullable
{
	/**
	 * 判断是否滑动到顶部，即无法再进行下拉
	 * 
	 * @return true(下拉刷新),false(不支持)
	 */
	boolean isAtTop();

	/**
	 * 判断是否滑动到底部，即无法再进行上拉
	 * 
	 * @return true(支持),false(不支持)
	 */
	boolean isAtBottom();
}
