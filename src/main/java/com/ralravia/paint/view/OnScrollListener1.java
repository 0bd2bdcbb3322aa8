/*
 * Callback for upward, left and right slide gestures.
 */
package com.ralravia.paint.view;

public interface OnScrollListener1 {
	//向上滑动
	public void onScroll();
	//向左滑动
	public void onLeft();
	//向右滑动
	public void onRight();
}
