/*
 * Shows each app in a grid cell as an icon with a label, both picked from the app's ID. getView
 * reuses cell views through a cached Holder and hands each cell to setView. setView maps the ID to
 * a fixed label and drawable, and it greys the icon out when the app is not usable. The adapter
 * only reads the list it was given, and it shows an empty cell for any ID it does not map.
 */
package com.ralravia.student.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.student.AppID;
import com.ralravia.student.R;
import com.ralravia.student.domain.APPDemo;

import java.util.ArrayList;

/**
 * Row IDs come from each app's ID. Only getCount treats a null list as empty.
 */
public class AppsGridAdapter extends BaseAdapter {

	private ArrayList<APPDemo> apps;
	private Context ctx;
	
	public AppsGridAdapter(Context ctx, ArrayList<APPDemo> apps){
		this.ctx = ctx;
		this.apps = apps;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero cells, so the grid shows nothing instead of calling into it.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public APPDemo getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The app ID serves as the row ID, so a click handler can get the clicked app's ID without
		// looking up the item.
		return apps.get(position).getAppID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The layout is inflated and searched only when no view is recycled. A recycled view
		// brings its Holder back through its tag, so it skips findViewById.
		if (null == convertView) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.item_apps_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.text = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		APPDemo app = getItem(position);

		setView(holder, app);

		return convertView;
	}

	/**
	 * The switch gives each known ID exactly one label and one icon. Some labels repeat under
	 * different IDs with different icons, such as BEIKE_JX and BEIKE_JY. An unmapped ID leaves
	 * both null, so the cell text and image are cleared rather than left over from a recycled
	 * view.
	 */
	public void setView(Holder holder, APPDemo app) {
		String appName = null;
		Drawable drawable = null;
		switch (app.getAppID()) {
		case AppID.PINGTAI:
			appName = "教学平台";
			drawable = ctx.getResources().getDrawable(R.drawable.app_1);
			break;
		case AppID.ZIXISHI:// 自习室
			appName = "自习室";
			drawable = ctx.getResources().getDrawable(R.drawable.app_3);
			break;
		case AppID.GONGKAIKE:
			appName = "公开课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_6);
			break;
		case AppID.BEIKE_JX:// 集体备课
			appName = "集体备课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_7);
			break;
		case AppID.JZXX_JX:// 家长学校
			appName = "家长学校";
			drawable = ctx.getResources().getDrawable(R.drawable.app_9);
			break;
		case AppID.WENDANG:// 公文征集
			appName = "公文征集";
			drawable = ctx.getResources().getDrawable(R.drawable.app_11);
			break;
		case AppID.SHUOKE://网络说课
			appName = "网络说课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_17);
			break;
		case AppID.PINGKE://在线评课
			appName = "在线评课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_18);
			break;
		case AppID.HUDONGJIAOYAN://互动教研
			appName = "互动教研";
			drawable = ctx.getResources().getDrawable(R.drawable.app_19);
			break;
		case AppID.BEIKE_JY:
			appName = "集体备课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_21);
			break;
		case AppID.TONGKEYIGOU:
			appName = "同课异构";
			drawable = ctx.getResources().getDrawable(R.drawable.app_22);
			break;
		case AppID.TONGBUKETANG:
			appName = "同步课堂";
			drawable = ctx.getResources().getDrawable(R.drawable.app_23);
			break;
		case AppID.JZXX_JY:
			appName = "家长学校";
			drawable = ctx.getResources().getDrawable(R.drawable.app_24);
			break;
		case AppID.OA:// 办公OA
			appName = "办公OA";
			drawable = ctx.getResources().getDrawable(R.drawable.app_26);
			break;
		case AppID.ZHIHUIZHONGXIN:// 指挥中心
			appName = "指挥中心";
			drawable = ctx.getResources().getDrawable(R.drawable.app_28);
			break;
		case AppID.XIAOBEN:// 校本资源
			appName = "校本资源";
			drawable = ctx.getResources().getDrawable(R.drawable.app_31);
			break;
		case AppID.XUEKE:
			appName = "学科主页";
			drawable = ctx.getResources().getDrawable(R.drawable.app_35);
			break;
		case AppID.ZHUANTI://专题比赛
			appName = "专题比赛";
			drawable = ctx.getResources().getDrawable(R.drawable.app_36);
			break;
		case AppID.KONGJIAN:
			appName = "空间";
			drawable = ctx.getResources().getDrawable(R.drawable.app_38);
			break;
		case AppID.ACCOUNT:
			appName = "账号";
			drawable = ctx.getResources().getDrawable(R.drawable.app_39);
			break;
		case AppID.ALAXUE:
			appName = "阿拉学";
			drawable = ctx.getResources().getDrawable(R.drawable.app_40);
			break;
		case AppID.FANZHUAN://翻转课堂
			appName = "翻转课堂";
			drawable = ctx.getResources().getDrawable(R.drawable.app_41);
			break;
		case AppID.JPKC_JX://精品课程
			appName = "精品课程";
			drawable = ctx.getResources().getDrawable(R.drawable.app_42);
			break;
		case AppID.JPKC_JY:
			appName = "精品课程";
			drawable = ctx.getResources().getDrawable(R.drawable.app_43);
			break;
		case AppID.ZUOYE:// 作业
			appName = "作业";
			drawable = ctx.getResources().getDrawable(R.drawable.app_45);
			break;
		case AppID.QUESTION://问答
			appName = "问答";
			drawable = ctx.getResources().getDrawable(R.drawable.app_46);
			break;
		case AppID.PHOTO://成长路
			appName = "成长路";
			drawable = ctx.getResources().getDrawable(R.drawable.app_47);
			break;
		case AppID.APPMORE://更多
			appName = "更多";
			drawable = ctx.getResources().getDrawable(R.drawable.app_more);
			break;
		case AppID.WEIKE:
			appName = "微课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_102);
			break;
		default:
			break;
		}

		// Greying applies only to apps not marked usable and only when an icon was found. mutate()
		// gives this drawable its own state, so the filter does not spread to other icons loaded
		// from the same resource.
		if (drawable != null && !app.isUsable()) {
			drawable.mutate();

			// 设置颜色过滤
			ColorMatrix cm = new ColorMatrix();
			// A saturation of 0 turns the icon to grayscale while keeping its brightness.
			cm.setSaturation(0);
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			drawable.setColorFilter(cf);
		}
		
		holder.text.setText(appName);
		holder.iv.setImageDrawable(drawable);
	}

	/**
	 * Caches the cell's icon and label views so recycled cells skip searching the layout again.
	 */
	class Holder {
		private ImageView iv;
		private TextView text;
	}

}
