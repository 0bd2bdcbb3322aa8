/*
 * Shows one image at full size. newInstance stores the URL in the fragment arguments, and
 * onCreateView passes that URL to the shared Universal Image Loader to load into a new ImageView.
 */
package com.ralravia.friends.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一张大图
 */
public class ImageDetailFragment extends Fragment {

	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment f = new ImageDetailFragment();
		// Keeping the URL in the arguments lets a recreated fragment still find it.
		Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		ImageLoader.getInstance().displayImage(getArguments().getString("url"), image);
		return image;
	}
}
