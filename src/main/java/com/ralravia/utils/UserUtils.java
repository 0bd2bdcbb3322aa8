/*
 * Loads a user's avatar into an ImageView, falling back to a bundled default image.
 */
package com.ralravia.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.student.R;

public class UserUtils {

	/**
	 * 显示用户头像,头像为服务器上的相对路径或完整地址
	 */
	public static void setUserAvatar(Context context, String logo, ImageView imageView) {
		// Null or empty logos show default_avatar without any request.
		if (logo == null || logo.length() == 0) {
			imageView.setImageResource(R.drawable.default_avatar);
		} else {
			// Logos starting with "http" are used as they are; anything else is treated as
			// relative and prefixed with HOSTURL, so "/a.png" becomes HOSTURL + "/a.png".
			ImageLoader.getInstance().displayImage(logo.startsWith("http") ? logo : ChatHttpUrl.HOSTURL + logo, imageView);
		}
	}
}
