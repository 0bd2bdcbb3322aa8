/*
 * Binds AskQuestion items to rows of the question-item layout, showing asker, subject, relative
 * time, title, body, attached images and answer count, plus praise and favorite toggles. Praise
 * and favorite taps only report the row position through the FlushListView callback, and the host
 * redraws the rows by passing a list to notifyDataSetChangedEx. A grid of all attached images sits
 * under a larger preview, and tapping a grid cell loads that image into the preview. Depending on
 * the finish flag, one of two buttons opens QuestionDetailActivity with the question id.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.question.activity.QuestionDetailActivity;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.student.R;
import com.ralravia.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AskQuestionsListAdapter extends BaseAdapter {
	
	private static final String TAG = "AskQuestionsListAdapter";
	
	private Context ctx;
	private ArrayList<AskQuestion> questions;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	String[] day_of_week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" }; 
	FlushListView flush;
	/**
	 * Shared by the avatar, preview and grid-tap loads: the launcher icon shows while loading and
	 * on failure, results are cached in memory and on disk, and RGB_565 halves bitmap memory
	 * compared with ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_launcher) 
	.showImageOnFail(R.drawable.ic_launcher) 
	.cacheInMemory(true) 
	.cacheOnDisk(true) 
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	/**
	 * Each callback receives the tapped row's position in the current questions list; the adapter
	 * never flips praise or favorite flags itself.
	 */
	public interface FlushListView{
		public void flush();
		public void addParise(int position);
		public void delParise(int position);
		public void addCollect(int position);
		public void delCollect(int position);
	}
	/**
	 * A null questions list is treated as empty by getCount, so no row is requested.
	 */
	public AskQuestionsListAdapter(Context ctx, ArrayList<AskQuestion> questions,FlushListView flush) {
		this.ctx = ctx;
		this.questions = questions;
		this.flush = flush;
	}
	
	/**
	 * 修改ListView的数据
	 * @param questions
	 */
	public void notifyDataSetChangedEx(ArrayList<AskQuestion> questions){
		// Swaps the list reference and rebinds all visible rows; the old list is not copied or
		// kept.
		this.questions = questions;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public AskQuestion getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions only, so they do not stay with a question across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated and its views cached in a Holder tag only on first use; recycled
		// rows reuse the holder, so every field below is rewritten on each bind.
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.question_item_question, null);
			holder.tvsubject=(TextView)convertView.findViewById(R.id.tvsubject);
			holder.tvtime=(TextView)convertView.findViewById(R.id.tvtime);
			holder.llpraise=(LinearLayout)convertView.findViewById(R.id.llpraise);
			holder.ivpraise=(ImageView)convertView.findViewById(R.id.ivpraise);
			holder.llcollect=(LinearLayout)convertView.findViewById(R.id.llcollect);
			holder.ivcollect=(ImageView)convertView.findViewById(R.id.ivcollect);
			holder.tvtitle=(TextView)convertView.findViewById(R.id.tvtitle);
			holder.tvcontent = (TextView)convertView.findViewById(R.id.tvcontent);
			holder.ivquestion=(ImageView)convertView.findViewById(R.id.ivquestion);
			holder.gridview=(NoScrollGridView)convertView.findViewById(R.id.gridView);
			holder.ivusericon=(SelectableRoundedImageView)convertView.findViewById(R.id.ivusericon);
			holder.tvusername=(TextView)convertView.findViewById(R.id.tvusername);
			holder.tvanswerscount=(TextView)convertView.findViewById(R.id.tvanswerscount);
			holder.btngiveanswer = (Button)convertView.findViewById(R.id.btngiveanswer);
			holder.btnfinished = (Button)convertView.findViewById(R.id.btnfinished);
			convertView.setTag(holder);
		}else
			holder = (Holder)convertView.getTag();
		final AskQuestion question=getItem(position);
		//设置圆角头像
		holder.ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.ivusericon.setOval(true);
		// 图片网络加载
		if(question.getUser_icon() != null && !question.getUser_icon().isEmpty()){
			ImageLoader.getInstance().displayImage(question.getUser_icon(),
					holder.ivusericon, options);
		}
		
		//用户名
		holder.tvusername.setText(question.getUser_name());
		
		//标签
		holder.tvsubject.setText("【"+question.getSubject_name()+"】");
		
		//时间显示
		String strTime=question.getAddtime_str().trim();
        // A blank time skips the label; otherwise the current time is formatted in the pattern
        // getTimes parses, and the result is logged and shown.
        if(!"".equals(strTime))
        {
        	SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
        	String date=sDateFormat.format(new java.util.Date()); 
        	String t = getTimes(date,strTime);
        	Log.i(TAG, "时间差" + t);
        	holder.tvtime.setText(t);
        }
        
        //点赞
        if(question.getIs_praise()==1){
        	holder.ivpraise.setSelected(true);
        }else{
        	holder.ivpraise.setSelected(false);
        }
        
        //收藏
        if(question.getIs_favorite()==1){
        	holder.ivcollect.setSelected(true);
        }else{
        	holder.ivcollect.setSelected(false);
        }
        // Both handlers read the flag from the bound question at tap time, so each tap picks add
        // or del from that object's current state.
        holder.llpraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(question.getIs_praise()==1){
					flush.delParise(position);
				}else{
					flush.addParise(position);
				}
				
			}
		});
        holder.llcollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(question.getIs_favorite()==1){
					flush.delCollect(position);
				}else{
					flush.addCollect(position);
				}
				
			}
		});
        
        //问题显示
        holder.tvtitle.setText(question.getTitle());
        //设置问题内容
        if(question.getBody() != null && !question.getBody().isEmpty()){
        	holder.tvcontent.setText(question.getBody());
        }else{
        	// Cleared explicitly so a recycled row does not keep the previous question's body.
        	holder.tvcontent.setText("");
        }
        
        // The preview shows the first attached image. It uses the same null-or-empty test as the
        // grid below, so the two show or hide together.
        if(question.getAnswerimgs()!=null&&question.getAnswerimgs().size()>0){
        	holder.ivquestion.setVisibility(View.VISIBLE);
			String path=question.getAnswerimgs().get(0).getAttach();
			if(path != null&&!path.isEmpty()){
				ImageLoader.getInstance().displayImage(path,
						holder.ivquestion, options);
			}
        }else{
        	holder.ivquestion.setVisibility(View.GONE);
        }
        
		if (question.getAnswerimgs()==null||question.getAnswerimgs().size() == 0) {
			holder.gridview.setVisibility(View.GONE);
		}else{
			holder.gridview.setVisibility(View.VISIBLE);
			// A new grid adapter is built on every bind, because a recycled row's grid would
			// otherwise still hold the previous question's images.
			holder.gridview.setAdapter(new NoScrollGridAdapter(ctx,
					question.getAnswerimgs()));
		}
		// holder is reassigned above, so a final copy is needed for the anonymous listener to
		// capture it.
		final Holder holder1 = holder;
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// Here position is the grid cell index, shadowing the row position. The tapped
					// image replaces the preview until the row is bound again, which reloads the
					// first image.
					ImageLoader.getInstance().displayImage(question.getAnswerimgs().get(position).getAttach(),
							holder1.ivquestion, options);
			}
		});
		
		// The number is followed by the answer label, so a count of 3 is shown as 3回答.
		holder.tvanswerscount.setText(question.getAnswer_count()+"回答");
		// Only one of the two buttons is visible at a time. Both send the same intent to the
		// detail screen, with the question id under the q_id extra.
		if(question.getIs_finish()==1){
			holder.btnfinished.setVisibility(View.VISIBLE);
			holder.btngiveanswer.setVisibility(View.GONE);
			holder.btnfinished.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ctx,QuestionDetailActivity.class);
					intent.putExtra("q_id", question.getId());
					ctx.startActivity(intent);
				}
			});
		}else{
			holder.btnfinished.setVisibility(View.GONE);
			holder.btngiveanswer.setVisibility(View.VISIBLE);
			holder.btngiveanswer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ctx,QuestionDetailActivity.class);
					intent.putExtra("q_id", question.getId());
					ctx.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	 /**
	  * Turns the gap between date and strTime into a coarse label: days if at least one, else
	  * hours if at least one, else the half-hour label from 30 minutes or the just-now label
	  * below. For example, a 26-hour gap gives 1 day; 90 minutes gives 1 hour; 12 minutes gives
	  * the just-now label. A parse failure makes parse return null, the subtraction throws, and
	  * the empty string is returned.
	  */
	 private String getTimes(String date ,String strTime){
			String intIime = "";
			try{
    		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    		ParsePosition pos = new ParsePosition(0); 
    		ParsePosition pos1 = new ParsePosition(0); 
    		Date dt1 = formatter.parse(date, pos);
    		Date dt2 = formatter.parse(strTime, pos1);
    		long l=dt1.getTime()-dt2.getTime();
    		long i=l/(24*60*60*1000);
    	    if(0 == i ){
    	      i = l/(60*60*1000);
    	      if(0 == i ){
    	    	i = l/(60*1000);	
    	        if(30 <= i){
	                  intIime = "半小时以前";
	              }else{
    	          intIime = "刚刚";
	              }
    	      }else{
    	    	  intIime = i+"时以前";
    	      }
    	      
    	    }else{
    	      intIime = i+"天以前";
    	    }
				
			}catch(Exception e){
				e.printStackTrace();
			}
			return intIime;
		}
	/**
	 * Holds the row's child views so a recycled row skips the findViewById lookups.
	 */
	class Holder{
		private TextView tvtime,tvtitle,tvsubject,tvusername,tvcontent,tvanswerscount;
		private LinearLayout llpraise,llcollect;
		private ImageView ivpraise,ivcollect,ivquestion;
		private SelectableRoundedImageView ivusericon;
		private NoScrollGridView gridview;
		private Button btngiveanswer,btnfinished;
	}

}
