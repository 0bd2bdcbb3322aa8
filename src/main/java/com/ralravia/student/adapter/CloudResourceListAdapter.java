/*
 * Lists cloud resources, each with a type icon, a title, optional grade, subject, author and time,
 * and a toggle to add or remove the resource from favourites. getView binds each row and hides
 * optional fields that are empty. Tapping the toggle posts to the add or cancel endpoint, chosen
 * from the resource's current state, using the current user's ID and type. On an "ok" reply the
 * item's flag is flipped, the list is refreshed, and a toast reports the result. addMoreData and
 * addMoreDataAtHeader change the same list the caller passed in.
 */
package com.ralravia.student.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.CloudResourceUrl;
import com.ralravia.student.AppID;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.domain.CloudResource;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;

import java.util.HashMap;
import java.util.List;

public class CloudResourceListAdapter extends BaseAdapter {

	private Context context;
	private List<CloudResource> alls;

	public CloudResourceListAdapter(List<CloudResource> alls, Context context) {
		this.context = context;
		this.alls = alls;
	}

	/**
	 * The list must be non-null, since its size is read directly.
	 */
	@Override
	public int getCount() {
		return alls.size();
	}

	@Override
	public Object getItem(int position) {
		return alls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so the list cannot tell rows apart by ID.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.resourcelist, null);
			holder = new ViewHolder();
			holder.ivtip = (ImageView) convertView
					.findViewById(R.id.homelistimage);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.collection = (LinearLayout) convertView
					.findViewById(R.id.collection);
			holder.tvcollection = (TextView) convertView
					.findViewById(R.id.tvcollection);

			convertView.setTag(holder);
		}

		setView(holder.ivtip, alls.get(position).getApptype());
		holder.title.setText(alls.get(position).getTitle());
		// A zb value of 1 adds the live-stream icon to the right of the title. setBounds is needed
		// because setCompoundDrawables draws a drawable at its current bounds. The else branch
		// clears the icon so a recycled row does not keep one.
		if (alls.get(position).getZb() == 1) {// 直播的图标
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.chat_video_call_normal_3);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.title.setCompoundDrawables(null, null, drawable, null);
		} else {
			holder.title.setCompoundDrawables(null, null, null, null);
		}
		// 年级
		if (alls.get(position).getGrade() != null
				&& !TextUtils.isEmpty(alls.get(position).getGrade())) {
			holder.grade.setVisibility(View.VISIBLE);
			holder.grade.setText(alls.get(position).getGrade().trim());
		} else {
			holder.grade.setVisibility(View.GONE);
		}
		// 科目
		if (alls.get(position).getSubject() != null
				&& !TextUtils.isEmpty(alls.get(position).getSubject())) {
			holder.subject.setVisibility(View.VISIBLE);
			holder.subject.setText(alls.get(position).getSubject().trim());
		} else {
			holder.subject.setVisibility(View.GONE);
		}
		// 作者
		if (alls.get(position).getAuthor() != null
				&& !TextUtils.isEmpty(alls.get(position).getAuthor())) {
			holder.author.setVisibility(View.VISIBLE);
			holder.author.setText(alls.get(position).getAuthor().trim());
		} else {
			holder.author.setVisibility(View.GONE);
		}
		// 时间
		if (alls.get(position).getAddtime() != null
				&& alls.get(position).getAddtime().length() >= 10) {
			String time = alls.get(position).getAddtime()
					.substring(0, 10);
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(time);
		} else {
			holder.time.setVisibility(View.GONE);
		}
		// 收藏
		if (alls.get(position).isShoucan()) {
			holder.collection.setSelected(true);
			holder.tvcollection.setText("取消收藏");
		} else {
			holder.collection.setSelected(false);
			holder.tvcollection.setText("收藏");
		}
		// A new listener is set on every bind, so it always holds this row's position rather than
		// one from an earlier use of the view.
		holder.collection.setOnClickListener(new View.OnClickListener() {

			// Holds the action label chosen at tap time. It is used for both the toast text and
			// the flag's new value after the request ends.
			String str = "";

			@Override
			public void onClick(View v) {
				final CloudResource item = alls.get(position);
				String path = ChatHttpUrl.HOSTURL;

				// The current flag picks both the endpoint and the label: a favourited item calls
				// the cancel endpoint, and any other item calls the favourite endpoint.
				if (alls.get(position).isShoucan()) {
					str = "取消收藏";
					path += CloudResourceUrl.CANCELFAVORITE;
				} else {
					str = "收藏";
					path += CloudResourceUrl.FAVORITE;
				}
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("u_id", ChatApplication.getInstance().getUser_2().getId()
						+ "");
				param.put("u_type", ChatApplication.getInstance().getUser_2().getUsertype()
						+ "");
				param.put("res_type", alls.get(position).getRes_type());
				param.put("res_id", alls.get(position).getId() + "");
				new AsynHttp(new HttpTask(path, param) {

					// Set only when the response body is exactly "ok". Any other reply, or a
					// failed request, leaves it false, so onFinished reports failure.
					boolean success = false;

					@Override
					public void onSuccess(String response) {
						if (response.equals("ok")) {
							success = true;
						}
					}

					@Override
					public void onFinished() {
						if (success) {
							// An add sets the flag true and a cancel sets it false.
							// notifyDataSetChanged then rebinds the row so its selected state and
							// label match.
							item.setShoucan("收藏".equals(str));
							notifyDataSetChanged();
							Toast.makeText(context, str + "成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, str + "失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
			}
		});
		return convertView;
	}

	/**
	 * Picks a small type icon for each app type. Types not listed get null, which clears any image
	 * left in a recycled row.
	 */
	public void setView(ImageView ivtip, int appId) {
		Drawable drawable = null;
		switch (appId) {
		case AppID.ZIXISHI:// 自习室
			drawable = context.getResources().getDrawable(R.drawable.app_3_tip);
			break;
		case AppID.GONGKAIKE:
			drawable = context.getResources().getDrawable(R.drawable.app_6_tip);
			break;
		case AppID.BEIKE_JX:// 集体备课
			drawable = context.getResources().getDrawable(R.drawable.app_7_tip);
			break;
		case AppID.JZXX_JX:// 家长学校
			drawable = context.getResources().getDrawable(R.drawable.app_9_tip);
			break;
		case AppID.SHUOKE:
			drawable = context.getResources()
					.getDrawable(R.drawable.app_17_tip);
			break;
		case AppID.BEIKE_JY:
			drawable = context.getResources()
					.getDrawable(R.drawable.app_21_tip);
			break;
		case AppID.JZXX_JY:
			drawable = context.getResources()
					.getDrawable(R.drawable.app_24_tip);
			break;
		case AppID.FANZHUAN:
			drawable = context.getResources()
					.getDrawable(R.drawable.app_41_tip);
			break;
		case AppID.JPKC_JX:// 精品课程
			drawable = context.getResources()
					.getDrawable(R.drawable.app_42_tip);
			break;
		case AppID.JPKC_JY:
			drawable = context.getResources()
					.getDrawable(R.drawable.app_43_tip);
			break;
		default:
			break;
		}
		ivtip.setImageDrawable(drawable);
	}

	/**
	 * Appends to the caller's list and refreshes, which is how extra pages are added.
	 */
	public void addMoreData(List<CloudResource> moreDatas) {
		this.alls.addAll(moreDatas);
		this.notifyDataSetChanged();
	}

	/**
	 * Inserting at index 0 shifts every existing item down one position before the refresh.
	 */
	public void addMoreDataAtHeader(CloudResource data) {
		this.alls.add(0, data);
		this.notifyDataSetChanged();
	}

	private static class ViewHolder {

		ImageView ivtip;
		TextView title;
		TextView subject;
		TextView grade;
		TextView author;
		TextView time;

		LinearLayout collection;
		TextView tvcollection;
	}

}
