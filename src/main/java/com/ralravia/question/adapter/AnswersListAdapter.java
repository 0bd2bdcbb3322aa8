/*
 * Binds a list of Answer objects to rows of the answer-item layout for one question, showing
 * avatar, name, relative post time, answer text, first attached image, and praise and accept
 * markers. The adapter does not change any data itself. Praise and accept taps are passed by row
 * position to the FlushListView callback given at construction, and the host redraws the rows by
 * passing a list to notifyDataSetChangedEx. Whether accepting is offered depends on the shared
 * question's finish flag, which is read on every bind.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.question.domain.Answer;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AnswersListAdapter extends BaseAdapter {
	
	private static final String TAG = "AskQuestionsListAdapter";
	
	private Context ctx;
	private ArrayList<Answer> answers;
	private AskQuestion question;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	String[] day_of_week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" }; 
	FlushListView flush;
	/**
	 * Used by both the avatar and answer image loads: the launcher icon shows while loading and
	 * after a failure, images are cached in memory and on disk, and RGB_565 decodes use two bytes
	 * per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_launcher) 
	.showImageOnFail(R.drawable.ic_launcher) 
	.cacheInMemory(true) 
	.cacheOnDisk(true) 
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	/**
	 * Callbacks the host implements; the adapter only reports the tapped row's position, which
	 * indexes the current answers list, and never flips an Answer's praise or accept flag itself.
	 */
	public interface FlushListView{
		public void flush();
		public void addAnswerParise(int position);
		public void delAnswerParise(int position);
		public void acceptAnswer(int position);
	}
	/**
	 * The question must be non-null, since getView reads its finish flag for every row; a null
	 * answers list just shows an empty list.
	 */
	public AnswersListAdapter(Context ctx, ArrayList<Answer> answers,AskQuestion question,FlushListView flush) {
		this.ctx = ctx;
		this.answers = answers;
		this.question = question;
		this.flush = flush;
	}
	
	/**
	 * 修改ListView的数据
	 * @param answers
	 */
	public void notifyDataSetChangedEx(ArrayList<Answer> answers){
		// Replaces the list reference rather than copying into it, then asks the attached views to
		// rebind.
		this.answers = answers;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Answer getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an answer when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Rows are recycled: a row is inflated and its child views cached in a Holder tag only
		// once, so every later bind must reset each view's state, which is why both branches of
		// each flag set selection explicitly.
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.question_item_answer, null);
			holder.tvtime=(TextView)convertView.findViewById(R.id.tvtime);
			holder.llpraise=(LinearLayout)convertView.findViewById(R.id.llpraise);
			holder.ivpraise=(ImageView)convertView.findViewById(R.id.ivpraise);
			holder.llaccept=(LinearLayout)convertView.findViewById(R.id.llaccept);
			holder.ivaccept=(ImageView)convertView.findViewById(R.id.ivaccept);
			holder.tvtitle=(TextView)convertView.findViewById(R.id.tvtitle);
			holder.ivanswer=(ImageView)convertView.findViewById(R.id.ivanswer);
			holder.ivusericon=(SelectableRoundedImageView)convertView.findViewById(R.id.ivusericon);
			holder.tvusername=(TextView)convertView.findViewById(R.id.tvusername);
			convertView.setTag(holder);
		}else
			holder = (Holder)convertView.getTag();
		final Answer answer=getItem(position);
		
		//设置圆角头像
		holder.ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.ivusericon.setOval(true);
		// 图片网络加载
		if(answer.getUser_icon() != null && !answer.getUser_icon().isEmpty()){
			ImageLoader.getInstance().displayImage(answer.getUser_icon(),
					holder.ivusericon, options);
		}
		
		//用户名
		holder.tvusername.setText(answer.getUser_name());
		
		//时间显示
		String strTime=answer.getAddtime_str().trim();
        // A blank time leaves the label alone; otherwise the current time is formatted in the same
        // pattern getTimes parses, so both sides use the device's clock and zone.
        if(!"".equals(strTime))
        {
        	SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
        	String date=sDateFormat.format(new java.util.Date()); 
        	String t = getTimes(date,strTime);
        	Log.i(TAG, "时间差" + t);
        	holder.tvtime.setText(t);
        }
        
        //点赞
        if(answer.getIs_praise()==1){
        	holder.ivpraise.setSelected(true);
        }else{
        	holder.ivpraise.setSelected(false);
        }
        
        //采纳
        if(question.getIs_finish()!=1){
        	holder.ivaccept.setSelected(false);
        	holder.ivaccept.setVisibility(View.VISIBLE);
        	holder.llaccept.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					flush.acceptAnswer(position);
					
				}
			});
        }else{
	        if(answer.getIs_accept()==1){
	        	holder.llaccept.setClickable(false);
	        	holder.ivaccept.setSelected(true);
	        	holder.ivaccept.setVisibility(View.VISIBLE);
	        }else{
	        	holder.ivaccept.setVisibility(View.INVISIBLE);
	        }
        }
        
        //点赞
        holder.llpraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The flag is read at tap time from the answer bound to this row, so if the host
				// updates that object, the next tap chooses the opposite callback.
				if(answer.getIs_praise()==1){
					flush.delAnswerParise(position);
				}else{
					flush.addAnswerParise(position);
				}
			}
		});
        
        //答案显示
        holder.tvtitle.setText(answer.getTitle());
       
        // Only the first attached image is shown; a null or empty image list hides the view with
        // GONE.
        if(answer.getAnswerimgs()!=null&&answer.getAnswerimgs().size()>0){
        	holder.ivanswer.setVisibility(View.VISIBLE);
			String path=answer.getAnswerimgs().get(0).getAttach();
			if(path != null&&!path.isEmpty()){
				ImageLoader.getInstance().displayImage(path,
						holder.ivanswer, options);
			}
        }else{
        	holder.ivanswer.setVisibility(View.GONE);
        }
        
		return convertView;
	}
	 /**
	  * Returns a coarse label for how long before date the strTime was, both in yyyy-MM-dd
	  * HH:mm:ss. Whole days win, then whole hours, then minutes split at 30: a 2 h 15 min gap is
	  * 8,100,000 ms, giving 0 days and 2 hours, so the hour label with 2; a 45-minute gap gives
	  * the half-hour label; 3 days 5 hours gives the day label with 3.
	  */
	 private String getTimes(String date ,String strTime){
			String intIime = "";
			try{
    		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    		ParsePosition pos = new ParsePosition(0); 
    		ParsePosition pos1 = new ParsePosition(0); 
    		Date dt1 = formatter.parse(date, pos);
    		Date dt2 = formatter.parse(strTime, pos1);
    		// If either string fails to parse, parse returns null and this line throws, so the
    		// catch leaves the result empty. A time less than an hour in the future gives negative
    		// minutes, which are below 30, so it gets the just-now label.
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
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class Holder{
		private TextView tvtime,tvtitle,tvusername;
		private LinearLayout llpraise,llaccept;
		private ImageView ivpraise,ivaccept,ivanswer;
		private SelectableRoundedImageView ivusericon;
		
	}

}
