/*
 * Builds rows for a list in which a work is picked, each showing the subject, content, a radio
 * button and the work's images. Whether a row is checked comes from the caller's chooseflag list,
 * read by position; the adapter only reads that list, so a selection change must be made there and
 * the adapter refreshed for rows to update. The first image fills the large ImageView with its
 * caption, and tapping a grid thumbnail swaps in that image and caption. Child views are looked up
 * once per row view and reused through a Holder tag.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.work.domain.Work;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 选作业列表
 */
public class WorkChooseListAdapter extends BaseAdapter {
	private ArrayList<Work> datas;
	/**
	 * Parallel to datas: entry i tells whether work i is checked, so it must hold at least as many
	 * entries as datas.
	 */
	private ArrayList<Boolean> chooseflag;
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
	public WorkChooseListAdapter(Context ctx,ArrayList<Work> datas,ArrayList<Boolean> chooseflag){
		this.ctx = ctx;
		this.datas = datas;
		this.chooseflag = chooseflag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; chooseflag is never read when there are no rows.
		return datas == null ? 0 :datas.size();
	}

	@Override
	public Work getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class Holder {
		private TextView tvsubject,tvcontent,tvimagecontent;
		private RadioButton btnchoose;  
		private ImageView ivwork;
		private NoScrollGridView gridview;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.item_work_choose, null);
			holder.btnchoose = (RadioButton) convertView.findViewById(R.id.btnchoose);
			holder.tvsubject = (TextView) convertView.findViewById(R.id.tvsubject);
			holder.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);
			holder.tvimagecontent = (TextView) convertView.findViewById(R.id.tvimagecontent);
			holder.ivwork = (ImageView) convertView.findViewById(R.id.ivwork);
			holder.gridview=(NoScrollGridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Work work = getItem(position);
		holder.tvcontent.setText(work.getContent());
		holder.tvsubject.setText(work.getSubject());
		// Set on every bind, because a recycled row would otherwise keep the checked state of the
		// work it showed before.
		holder.btnchoose.setChecked(chooseflag.get(position));
		if(work.getWorkimages()!=null&&work.getWorkimages().size()>0){//有图片
			holder.ivwork.setVisibility(View.VISIBLE);
			String path = work.getWorkimages().get(0).getAttach();
			// A null or empty path skips loading; a null caption leaves the text as it was.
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
				// The grid position indexes the same workimages list the grid adapter was given,
				// so the tapped image and its caption replace the large view.
				ImageLoader.getInstance().displayImage(work.getWorkimages().get(position).getAttach(), holder1.ivwork,options);
				if(work.getWorkimages().get(position).getContent()!=null){
					holder1.tvimagecontent.setText(work.getWorkimages().get(position).getContent());
				}
			}
		});
		return convertView;
	}

}
