/*
 * Shows a user's favorited cloud resources as list rows and lets each row cancel its favorite over
 * HTTP. getView reuses row views through a ViewHolder kept in each view's tag. It fills the type
 * icon and label via setResType, then shows or hides the grade, subject, author and date depending
 * on whether each value is present. The list passed to the constructor is the one the adapter
 * reads and changes: a confirmed cancel removes the entry, and the add methods append or prepend
 * to it, each followed by notifyDataSetChanged so the list redraws.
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
import com.ralravia.student.domain.FavoriteCloudResource;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;

import java.util.HashMap;
import java.util.List;

public class FavoriteCloudResourceListAdapter extends BaseAdapter
{
	/**
	 * Backing list shared with the caller and changed in place by remove, addAll and add, so it
	 * has to be a modifiable list.
	 */
	private List<FavoriteCloudResource> alls;
	private Context context;

	public  FavoriteCloudResourceListAdapter ( List<FavoriteCloudResource> alls,
			Context context)
	{
		this.context = context;
		this.alls = alls;
	}

	
	@Override
	public int getCount ( )
	{
		return alls.size ( );
	}

	@Override
	public Object getItem ( int position )
	{
		return alls.get(position);
	}

	@Override
	public long getItemId ( int position )
	{
		return 0;
	}

	@Override
	public View getView ( final int position, View convertView, ViewGroup parent )
	{
		ViewHolder holder = null;

		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if ( convertView != null )
		{
			holder = (ViewHolder) convertView.getTag ( );
		}
		else
		{
			convertView = LayoutInflater.from ( context ).inflate (
					R.layout.favorite_resourcelist, null );

			holder = new ViewHolder ( );
			holder.ivrestype = (ImageView) convertView
					.findViewById ( R.id.ivrestype );
			holder.tvrestype = (TextView) convertView
					.findViewById ( R.id.tvrestype );
			holder.title = (TextView) convertView.findViewById ( R.id.title );
			holder.subject = (TextView) convertView.findViewById ( R.id.subject );
			holder.grade = (TextView) convertView.findViewById ( R.id.grade );
			holder.author = (TextView) convertView.findViewById ( R.id.author );
			holder.time = (TextView) convertView.findViewById ( R.id.time );
			holder.collection = (LinearLayout) convertView.findViewById (R.id.collection);
			holder.tvcollection = (TextView) convertView.findViewById (R.id.tvcollection);
			convertView.setTag ( holder );
		}
		
		// Every field below is set or cleared on each call, because a recycled row still shows the
		// previous item's values.
		setResType(position, holder, context);
		holder.title.setText( alls.get(position).getItem().getTitle());
		// When the flag is 1, an icon is attached to the right of the title. setBounds is needed
		// because setCompoundDrawables draws with the drawable's own bounds, and the else branch
		// removes an icon a recycled row may still carry.
		if (alls.get(position).getItem().getZb() == 1) {		
			Drawable drawable= context.getResources().getDrawable(R.drawable.chat_video_call_normal_3);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.title.setCompoundDrawables(null, null, drawable, null);
		}
		else {
			holder.title.setCompoundDrawables(null, null, null, null);
		}
		// Each optional field is hidden with GONE when it is null or empty, so the remaining
		// fields close up; a value of only spaces passes this check and shows as blank after trim.
		if (alls.get(position).getItem().getGrade() != null && !TextUtils.isEmpty(alls.get(position).getItem().getGrade())) {		
			holder.grade.setVisibility(View.VISIBLE);
			holder.grade.setText(alls.get(position).getItem().getGrade().trim());
		}
		else {
			holder.grade.setVisibility(View.GONE);
		}
		if (alls.get(position).getItem().getSubject() != null && !TextUtils.isEmpty(alls.get(position).getItem().getSubject())) {		
			holder.subject.setVisibility(View.VISIBLE);
			holder.subject.setText(alls.get(position).getItem().getSubject().trim());
		}
		else {
			holder.subject.setVisibility(View.GONE);
		}
		if (alls.get(position).getItem().getAuthor() != null && !TextUtils.isEmpty(alls.get(position).getItem().getAuthor())) {		
			holder.author.setVisibility(View.VISIBLE);
			holder.author.setText(alls.get(position).getItem().getAuthor().trim());
		}
		else {
			holder.author.setVisibility(View.GONE);
		}
		// Only the first 10 characters of the add time are shown, so a 19-character timestamp
		// displays characters 0 to 9. Null or shorter values hide the field, which keeps substring
		// from throwing.
		if (alls.get(position).getItem().getAddtime() != null && alls.get(position).getItem().getAddtime().length() >= 10) {		
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(alls.get(position).getItem().getAddtime().substring(0, 10));
		}
		else {
			holder.time.setVisibility(View.GONE);
		}
		 
        // Every row in this list is a favorite, so the button is always drawn selected with the
        // cancel label.
        holder.collection.setSelected(true);
		holder.tvcollection.setText("取消收藏");
        
		// A new listener is attached on every bind, replacing the one set for whatever item this
		// recycled row showed before.
		holder.collection.setOnClickListener(new View.OnClickListener (){
			String str = "取消收藏";
			  @Override
			   public void onClick(View v) {
					 String path = ChatHttpUrl.HOSTURL + CloudResourceUrl.CANCELFAVORITE;
						// The item is captured when clicked and later removed as an object rather
						// than by index, so the right entry goes even if positions shift while the
						// request is pending.
						final FavoriteCloudResource item = alls.get(position);
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("u_id", ChatApplication.getInstance().getUser_2().getId()+"");
						param.put("u_type", ChatApplication.getInstance().getUser_2().getUsertype()+"");
						param.put("res_type", alls.get(position).getItem().getRes_type());
						param.put("res_id", alls.get(position).getItem().getId()+"");
						new AsynHttp ( new HttpTask(path, param){
							// Set only when the response body is exactly ok; any other response,
							// or no call to onSuccess, leaves it false.
							boolean success = false;

							@Override
							public void onSuccess ( String response )
							{
								if(response.equals("ok")){
									success = true;
								}
							}

							@Override
							public void onFinished()
							{
								// On success the entry leaves the shared list and the list redraws
								// before the toast; otherwise the list is untouched and a failure
								// toast is shown.
								if(success){
									alls.remove(item);
									notifyDataSetChanged();
									Toast.makeText(context, str + "成功", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, str + "失败", Toast.LENGTH_SHORT).show();
								}
								
							}
						 });
			  }

			   });
		
		return convertView;
	}
	
	private static class ViewHolder
	{
		TextView author, title, tvrestype,subject;
		TextView time, grade;	
		TextView  tvcollection;
		
		ImageView ivrestype;
		
		LinearLayout collection;
		
	}
    /**
     * Sets the type icon and label from the resource's app type. The BEIKE, JZXX and JPKC pairs
     * share a label but use different icons. The default case shows the generic more icon and
     * clears the label, so a recycled row never keeps the previous type.
     */
    public void setResType (int position, ViewHolder holder, Context ctx)
    {
    	CloudResource res = alls.get ( position ).getItem ( );
    	
    	switch ( res.getApptype ( ) )
    	{
    	case AppID.ZIXISHI:
    		holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_3_tip));
			holder.tvrestype.setText("自习室");
			break;
		case AppID.GONGKAIKE:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_6_tip));
			holder.tvrestype.setText("公开课");
			break;
		case AppID.BEIKE_JX:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_7_tip));
			holder.tvrestype.setText("集体备课");
			break;
		case AppID.JZXX_JX:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_9_tip));
			holder.tvrestype.setText("家长学校");
			break;
		case AppID.WENDANG:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_11));
			holder.tvrestype.setText("公文征集");
			break;
		case AppID.SHUOKE:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_17_tip));
			holder.tvrestype.setText("网络说课");
			break;
		case AppID.PINGKE:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_18));
			holder.tvrestype.setText("在线评课");
			break;
		case AppID.HUDONGJIAOYAN:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_19));
			holder.tvrestype.setText("互动教研");
			break;
		case AppID.BEIKE_JY:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_21_tip));
			holder.tvrestype.setText("集体备课");
			break;
		case AppID.TONGKEYIGOU:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_22));
			holder.tvrestype.setText("同课异构");
			break;
		case AppID.TONGBUKETANG:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_23));
			holder.tvrestype.setText("同步课堂");
			break;
		case AppID.JZXX_JY:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_24_tip));
			holder.tvrestype.setText("家长学校");
			break;
		case AppID.JPKC_JX:
			holder.tvrestype.setText("精品课程");
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_42_tip));
			break;
		case AppID.JPKC_JY:
			holder.tvrestype.setText("精品课程");
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_43_tip));
			break;
		default:
			holder.ivrestype.setImageDrawable(ctx.getResources().getDrawable(R.drawable.app_more));
			holder.tvrestype.setText("");
			break;
		}
    }
	
	/**
	 * Appends to the end of the shared list and redraws; the caller's list holds the added items
	 * too.
	 */
	public void addMoreData( List<FavoriteCloudResource> moreDatas )
	{
		alls.addAll(moreDatas);
		notifyDataSetChanged ( );
	}
	/**
	 * Inserts at index 0 so the new favorite appears first, moving every existing entry down one
	 * position.
	 */
	public void addMoreDataAtHeader( FavoriteCloudResource  data)
	{
		alls.add(0, data);
		notifyDataSetChanged ( );
	}

}
