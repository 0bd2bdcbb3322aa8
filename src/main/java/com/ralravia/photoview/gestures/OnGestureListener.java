/*
 * Receives drag deltas, fling start point and velocity, and scale factor with its focal point.
 */
package com.ralravia.photoview.gestures;

/**
 * 手势监听器接口
 */
public interface OnGestureListener {
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);
}
