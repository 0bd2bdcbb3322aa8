/*
 * Binds the user's own questions to rows showing relative time, a finished or unfinished marker,
 * title, subject, answer count and an unread-answer badge. Unread counts come from a map keyed by
 * question id. The host replaces that map through notifyDataSetChangedMSG separately from the
 * question list, which it replaces through notifyDataSetChangedEx, and either call rebinds all
 * rows. No click handling is set up here.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.question.domain.AskQuestion;
import com.ralravia.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyQuestionListAdapter extends BaseAdapter {
	
	private static final String TAG = "AskQuestionsListAdapter";
	
	private Context ctx;
	private ArrayList<AskQuestion> questions;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	String[] day_of_week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" }; 
	/**
	 * Maps a question id to its unread answer count; a null map or a missing entry shows no badge.
	 */
	HashMap<Integer,Integer> newmessages;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_launcher) 
	.showImageOnFail(R.drawable.ic_launcher) 
	.cacheInMemory(true) 
	.cacheOnDisk(true) 
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	public MyQuestionListAdapter(Context ctx, ArrayList<AskQuestion> questions, HashMap<Integer,Integer> newmessages) {
		this.ctx = ctx;
		this.questions = questions;
		this.newmessages = newmessages;
	}
	
	/**
	 * 修改ListView的数据
	 * @param questions
	 */
	public void notifyDataSetChangedEx(ArrayList<AskQuestion> questions){
		this.questions = questions;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces only the map reference and redraws the rows; the question list stays as it is.
	 */
	public void notifyDataSetChangedMSG(HashMap<Integer,Integer> newmessages){
		this.newmessages = newmessages;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Views are looked up once when a row is inflated and cached in its tag; recycled rows
		// reuse that holder, so each bind must reset every view.
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.question_item_myquestion, null);
			holder.tvtime=(TextView)convertView.findViewById(R.id.tvtime);
			holder.llfinished=(LinearLayout)convertView.findViewById(R.id.llfinished);
			holder.llunfinished=(LinearLayout)convertView.findViewById(R.id.llunfinished);
			holder.tvtitle=(TextView)convertView.findViewById(R.id.tvtitle);
			holder.tvanswercount=(TextView)convertView.findViewById(R.id.tvanswercount);
			holder.tvsubject=(TextView)convertView.findViewById(R.id.tvsubject);
			holder.llnewanswers=(LinearLayout)convertView.findViewById(R.id.llnewanswers);
			holder.unread_questions_number=(TextView)convertView.findViewById(R.id.unread_questions_number);
			convertView.setTag(holder);
		}else
			holder = (Holder)convertView.getTag();
		AskQuestion question=getItem(position);
		
		//时间显示
		String strTime=question.getAddtime_str().trim();
        // A blank time skips the label; otherwise the time is compared with the current time,
        // formatted in the pattern getTimes parses.
        if(!"".equals(strTime))
        {
        	SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
        	String date=sDateFormat.format(new java.util.Date()); 
        	String t = getTimes(date,strTime);
        	Log.i(TAG, "时间差" + t);
        	holder.tvtime.setText(t);
        }
        // The two markers are set as a pair, so a recycled row never shows both.
        if(question.getIs_finish()==1){
        	holder.llfinished.setVisibility(View.VISIBLE);
        	holder.llunfinished.setVisibility(View.GONE);
        }else{
        	holder.llunfinished.setVisibility(View.VISIBLE);
        	holder.llfinished.setVisibility(View.GONE);
        }
        holder.tvanswercount.setText(String.valueOf(question.getAnswer_count()));
        holder.tvtitle.setText(question.getTitle());
        holder.tvsubject.setText(question.getSubject_name());
        // The badge needs the map, an entry for this id and a nonzero count. For example, {12: 3}
        // shows 3 on question 12, while a 0 entry hides the badge just as a missing one does.
        if(newmessages!=null&&newmessages.get(question.getId())!=null&&newmessages.get(question.getId())!=0){
       	 	holder.llnewanswers.setVisibility(View.VISIBLE);
       	 	holder.unread_questions_number.setText(newmessages.get(question.getId())+"");
       	}else{
       		holder.llnewanswers.setVisibility(View.GONE);
       	}
		return convertView;
	}
	 /**
	  * Whole days come first, then whole hours, then minutes split at 30. A gap of 1 day 23 hours
	  * is 169,200,000 ms, which divides to 1 day, so the day label with 1. A 59-minute gap gives 0
	  * hours and the half-hour label, and 10 minutes gives the just-now label. Unparsable input
	  * yields an empty string.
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
	 * Cached child views for one row, filled once at inflation.
	 */
	class Holder{
		private TextView tvtime,tvtitle,tvanswercount,tvsubject,unread_questions_number;
		private LinearLayout llfinished,llunfinished,llnewanswers;
	}

}
