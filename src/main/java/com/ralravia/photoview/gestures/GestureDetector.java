/*
 * Contract for taking in touch events and giving out drag, fling and scale callbacks.
 */
package com.ralravia.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势监视器接口
 */
public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
