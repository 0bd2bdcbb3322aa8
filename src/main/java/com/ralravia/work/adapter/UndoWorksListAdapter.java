/*
 * Builds list rows for works still waiting for an answer, each showing the subject, content, the
 * MM-dd of the add time, its weekday, the interval in days and the work's images. The first image
 * fills the large ImageView with its caption, and a grid of every image lets a tap swap which
 * image and caption are shown large. Child views are looked up once per row view and kept in a
 * Holder tag, so recycled rows are only rebound. The upload button sets the shared static Bimp
 * fields for this work before starting ImageBucketActivity.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.work.activity.ImageBucketActivity;
import com.ralravia.work.domain.Work;
import com.ralravia.work.util.Bimp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class UndoWorksListAdapter extends BaseAdapter {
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
	public UndoWorksListAdapter(Context ctx,ArrayList<Work> works){
		this.ctx = ctx;
		this.works = works;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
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
		private TextView tvsubject,daytime,tvcontent,weektime,tvdeadline,tvimagecontent;
		private Button btnupload;
		private ImageView ivwork;
		private NoScrollGridView gridview;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.item_undo_work, null);
			holder.tvsubject = (TextView) convertView.findViewById(R.id.tvsubject);//标题
			holder.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);//内容
			holder.daytime = (TextView) convertView.findViewById(R.id.daytime);//日期
			holder.weektime = (TextView) convertView.findViewById(R.id.weektime);//周几
			holder.tvdeadline = (TextView) convertView.findViewById(R.id.tvdeadline);//截至时间
			holder.ivwork = (ImageView) convertView.findViewById(R.id.ivwork);//图片内容
			holder.tvimagecontent = (TextView) convertView.findViewById(R.id.tvimagecontent);//图片对应内容
			holder.gridview=(NoScrollGridView) convertView.findViewById(R.id.gridView);//缩略图
			holder.btnupload = (Button) convertView.findViewById(R.id.btnupload);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Work work = getItem(position);
		holder.tvcontent.setText(work.getContent());
		// Characters 5 to 9 of a yyyy-MM-dd prefix are the MM-dd part, so the add time must be at
		// least 10 characters long.
		holder.daytime.setText(work.getAddtime_str().substring(5,10));
		Calendar c = Calendar.getInstance();
		try {
			// Only the first ten characters are parsed; if parsing fails the calendar keeps the
			// current time, so the weekday shown is today's.
			c.setTime(format.parse(work.getAddtime_str().substring(0, 10)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// that starts with Sunday's label; a Monday gives 2 and picks index 1.
		String dayofweek = day_of_week[c.get(Calendar.DAY_OF_WEEK)-1];
		holder.weektime.setText(dayofweek);
		holder.tvsubject.setText(work.getSubject());
		holder.tvdeadline.setText(work.getInterval()+"天");
		if(work.getWorkimages()!=null&&work.getWorkimages().size()>0){//有图片
			holder.ivwork.setVisibility(View.VISIBLE);
			String path = work.getWorkimages().get(0).getAttach();
			// A null or empty path skips loading, leaving the view visible without a new image
			// request.
			if(path!=null&&!path.isEmpty()){
				ImageLoader.getInstance().displayImage(path, holder.ivwork,options);
			}
			if(work.getWorkimages().get(0).getContent()!=null){
				holder.tvimagecontent.setText(work.getWorkimages().get(0).getContent());
			}
		}else{//没有图片
			holder.ivwork.setVisibility(View.GONE);
			holder.tvimagecontent.setText("");
		}
		// A fresh grid adapter is set on every bind, since a recycled row may last have shown
		// another work's images.
		if(work.getWorkimages()!=null&&work.getWorkimages().size()!=0){//九视口
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new NoScrollGridAdapter(ctx, work.getWorkimages()));
		} else {					
			holder.gridview.setVisibility(View.GONE);
		}
		// holder is reassigned above, so a final copy is needed for the anonymous listener to
		// capture it.
		final Holder holder1 =  holder;
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped grid position indexes the same workimages list the grid adapter was
				// given, so that image and its caption replace the large view; a null caption
				// leaves the old text.
				ImageLoader.getInstance().displayImage(work.getWorkimages().get(position).getAttach(), holder1.ivwork,options);
				if(work.getWorkimages().get(position).getContent()!=null){
					holder1.tvimagecontent.setText(work.getWorkimages().get(position).getContent());
				}
			}
		});
		holder.btnupload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores the work id and upload mode in Bimp's static fields before the activity
				// starts, since the intent itself carries no extras.
				Bimp.wid = work.getId();
				Bimp.POSTACTIVITY = Bimp.UPLOAD_WORK;
				Bimp.act_bool=true;
				Intent intent = new Intent(ctx,ImageBucketActivity.class);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

}
