/*
 * Builds list rows for works that already have a submitted answer, each row showing the subject,
 * the content, the MM-dd part of the answer's submit time and whether the answer has been marked.
 * Row views are recycled: getView inflates and looks up child views only when no convertView is
 * given, and otherwise reuses the Holder stored in the view's tag. Tapping a row's button stores
 * the work's id in the static Bimp.wid and opens MyWorkDetailActivity with the whole Work in the
 * intent extras.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.work.activity.MyWorkDetailActivity;
import com.ralravia.work.domain.Work;
import com.ralravia.work.util.Bimp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DoneWorksListAdapter extends BaseAdapter {
	private ArrayList<Work> works;
	private Context ctx;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	String[] day_of_week = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	DisplayImageOptions options = new DisplayImageOptions.Builder() // 配置图片加载及显示选项
             .showImageOnLoading(R.drawable.ic_launcher) // 默认图片
             .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
             .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
             .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
             .bitmapConfig(android.graphics.Bitmap.Config.RGB_565) // 设置图片解码格式
             .build();
	public DoneWorksListAdapter(Context ctx,ArrayList<Work> works){
		this.ctx = ctx;
		this.works = works;		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing on size().
		return works == null ? 0 :works.size();
	}

	@Override
	public Work getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class Holder {
		private TextView tvsubject,daytime,tvreadflag,tvcontent;
		private Button btnupload;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.item_done_work, null);
			holder.tvsubject = (TextView) convertView.findViewById(R.id.tvsubject);//标题
			holder.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);//内容
			holder.daytime = (TextView) convertView.findViewById(R.id.daytime);//日期
			holder.tvreadflag = (TextView) convertView.findViewById(R.id.tvreadflag);//是否评阅
			holder.btnupload = (Button) convertView.findViewById(R.id.btnupload);//查看详情
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Work work = getItem(position);
		holder.tvcontent.setText(work.getContent());
		// Characters 5 to 9 of a string that starts with yyyy-MM-dd are the MM-dd part, so the
		// submit time must be at least 10 characters long.
		holder.daytime.setText(work.getMy_answer().getSubmit_time().substring(5,10));
			holder.tvsubject.setText(work.getSubject());		
			// Only a read value of exactly 1 shows the marked text; any other value shows the
			// not-yet-marked text.
			holder.tvreadflag.setText(work.getMy_answer().getRead()==1?"老师已经批阅":"老师尚未批阅");
		// A new listener is set on every bind, so a recycled row always opens the work it
		// currently shows.
		holder.btnupload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.wid = work.getId();
				Intent intent = new Intent(ctx,MyWorkDetailActivity.class);
				Bundle mBundle = new Bundle();
				// The Work goes in as a Serializable extra under the key "work".
				mBundle.putSerializable("work", work);
				intent.putExtras(mBundle);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

}
