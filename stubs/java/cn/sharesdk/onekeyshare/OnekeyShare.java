/* Stand-in for ShareSDK (not the real library): only the members this app calls. */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Collects the share content and opens the system ACTION_SEND chooser. */
public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private String titleUrl;

	public OnekeyShare() {
	}

	/** No single sign-on here; nothing to do. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Ignored: the chooser shares text only. */
	public void setImagePath(String imagePath) {
	}

	/** Ignored: the chooser shares text only. */
	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	/** Starts a share chooser titled with the title; the text is the text plus the URL (if not already in it). */
	public void show(Context context) {
		String link = url != null ? url : titleUrl;
		StringBuilder body = new StringBuilder(text == null ? "" : text);
		if (link != null && link.length() > 0 && body.indexOf(link) < 0)
			body.append(body.length() > 0 ? "\n" : "").append(link);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null)
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
