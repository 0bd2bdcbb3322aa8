/*
 * A ViewPager subclass that adds no behaviour and only exposes the XML inflation constructor, so a
 * layout can declare it.
 */
package com.ralravia.friends.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 看大图的ViewPager
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
