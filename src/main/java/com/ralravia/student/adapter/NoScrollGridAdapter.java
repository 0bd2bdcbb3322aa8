/*
 * Fills a grid of app entries with an icon and a name chosen from each entry's app ID, and greys
 * out the icon of entries marked unusable. getView reuses cells through a Holder stored in the
 * view's tag and passes each cell to setView, which does the ID lookup and the greying. getItemId
 * returns the app ID, so the grid's item click callbacks receive that ID as their id argument.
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

public class NoScrollGridAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<APPDemo> apps;

	
	public NoScrollGridAdapter(Context ctx, ArrayList<APPDemo> apps) {
		super();
		this.ctx = ctx;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public APPDemo getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return apps.get(position).getAppID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a newly inflated cell looks up its child views; a recycled one takes the Holder
		// from its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.text = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setView(holder, getItem(position));
		return convertView;
	}

	/**
	 * Maps the app ID to a label and a drawable loaded from resources. An ID with no case leaves
	 * both null, so the cell shows no text and no image. The BEIKE, JZXX and JPKC pairs share a
	 * label but use different icons.
	 */
	public void setView(Holder holder, APPDemo app) {
		String name = null;
		Drawable drawable = null;
		switch (app.getAppID()) {
		case AppID.HUDONGJIAOYAN:
			name = "互动教研";
			drawable = ctx.getResources().getDrawable(R.drawable.app_19);
			break;
		case AppID.KONGJIAN:
			name = "空间";
			drawable = ctx.getResources().getDrawable(R.drawable.app_38);
			break;
		case AppID.SHUOKE:
			name = "网络说课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_17);
			break;
		case AppID.TONGKEYIGOU:
			name = "同课异构";
			drawable = ctx.getResources().getDrawable(R.drawable.app_22);
			break;
		case AppID.BEIKE_JX:
			name = "集体备课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_7);
			break;
		case AppID.ZHUANTI:
			name = "专题比赛";
			drawable = ctx.getResources().getDrawable(R.drawable.app_36);
			break;
		case AppID.JPKC_JX:
			name = "精品课程";
			drawable = ctx.getResources().getDrawable(R.drawable.app_42);
			break;
		case AppID.WEIKE:
			name = "微课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_102);
			break;
		case AppID.BEIKE_JY:
			name = "集体备课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_21);
			break;
		case AppID.ZUOYE:
			name = "作业";
			drawable = ctx.getResources().getDrawable(R.drawable.app_45);
			break;
		case AppID.ZIXISHI:
			name = "自习室";
			drawable = ctx.getResources().getDrawable(R.drawable.app_3);
			break;
		case AppID.XIAOBEN:
			name = "校本资源";
			drawable = ctx.getResources().getDrawable(R.drawable.app_31);
			break;
		case AppID.PINGTAI:
			name = "教学平台";
			drawable = ctx.getResources().getDrawable(R.drawable.app_1);
			break;
		case AppID.PINGKE:
			name = "在线评课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_18);
			break;
		case AppID.JZXX_JX:
			name = "家长学校";
			drawable = ctx.getResources().getDrawable(R.drawable.app_9);
			break;
		case AppID.XUEKE:
			name = "学科主页";
			drawable = ctx.getResources().getDrawable(R.drawable.app_35);
			break;
		case AppID.QUESTION:
			name = "问答";
			drawable = ctx.getResources().getDrawable(R.drawable.app_46);
			break;
		case AppID.TONGBUKETANG:
			name = "同步课堂";
			drawable = ctx.getResources().getDrawable(R.drawable.app_23);
			break;
		case AppID.GONGKAIKE:
			name = "公开课";
			drawable = ctx.getResources().getDrawable(R.drawable.app_6);
			break;
		case AppID.APPMORE:
			name = "更多";
			drawable = ctx.getResources().getDrawable(R.drawable.app_more);
			break;
		case AppID.PHOTO:
			name = "成长路";
			drawable = ctx.getResources().getDrawable(R.drawable.app_47);
			break;
		case AppID.JZXX_JY:
			name = "家长学校";
			drawable = ctx.getResources().getDrawable(R.drawable.app_24);
			break;
		case AppID.JPKC_JY:
			name = "精品课程";
			drawable = ctx.getResources().getDrawable(R.drawable.app_43);
			break;
		case AppID.WENDANG:
			name = "公文征集";
			drawable = ctx.getResources().getDrawable(R.drawable.app_11);
			break;
		case AppID.FANZHUAN:
			name = "翻转课堂";
			drawable = ctx.getResources().getDrawable(R.drawable.app_41);
			break;
		case AppID.OA:
			name = "办公OA";
			drawable = ctx.getResources().getDrawable(R.drawable.app_26);
			break;
		case AppID.ACCOUNT:
			name = "账号";
			drawable = ctx.getResources().getDrawable(R.drawable.app_39);
			break;
		case AppID.ALAXUE:
			name = "阿拉学";
			drawable = ctx.getResources().getDrawable(R.drawable.app_40);
			break;
		case AppID.ZHIHUIZHONGXIN:
			name = "指挥中心";
			drawable = ctx.getResources().getDrawable(R.drawable.app_28);
			break;
		default:
			break;
		}
		// Greying is applied only when the entry is unusable and a drawable was found; usable
		// entries keep the drawable's normal colors.
		if (! app.isUsable() && drawable != null) {
			//应用不可用时，就弄成灰色
			drawable.mutate(); 
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 removes all color and turns the icon grey; a value of 1 would leave the
			// colors unchanged.
			cm.setSaturation(0);//sat 0-1 
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			drawable.setColorFilter(cf);
		}
		// Both views are set on every bind, null values included, so a recycled cell does not keep
		// the previous app's label or icon.
		holder.text.setText(name);
		holder.iv.setImageDrawable(drawable);
	}

	/**
	 * Caches a cell's image and text views so setView can reach them without further lookups.
	 */
	class Holder {
		private ImageView iv;
		private TextView text;

	}

}
