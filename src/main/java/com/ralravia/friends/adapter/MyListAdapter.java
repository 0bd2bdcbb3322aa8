/*
 * Binds friend-news posts to rows of friends_list_item and sends user actions on them back to the
 * host through the FlushListView callback given at construction. For each post, getView sets the
 * avatar, name and HTML content, an image grid that opens ImagePagerActivity on tap, a relative
 * send time from getTimes, and a block with the praisers' names and up to five comments. The row's
 * ignore button toggles a small panel holding the comment and praise buttons, using the static
 * panelState and switchPanelState. The ignore click also loads the post's praise flag into the
 * shared praise field. The praise button later reads that field to choose between delParise and
 * addParise.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravia.friends.activity.ImagePagerActivity;
import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.friends.domain.FriendNewsImage;
import com.ralravia.friends.domain.FriendNewsPraise;
import com.ralravia.student.R;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyListAdapter extends BaseAdapter{
	public static final int PANEL_STATE_GONE = 0;	
	public static final int PANEL_STATE_VISIABLE = 1;
    /**
     * Because this field is static, one open-or-closed panel state is shared by every row and
     * every instance of this adapter. Each toggle flips it, and switchPanelState applies it to the
     * row that was clicked.
     */
    public static int panelState = PANEL_STATE_GONE;
	private static final String TAG = "MyListAdapter";
	private LayoutInflater mInflater; 
	private int[] expressionAllImgs;
	private String[] expressionAllImgNames;
	/**
	 * Compared with each tapped comment's reply id; a match suppresses the reply dialog.
	 */
	String replyid = "1111";
	String replyname = "张三";
	/**
	 * Praise state of the post whose panel was last opened; the ignore click sets it from the
	 * row's flag and the praise click flips it.
	 */
	private boolean praise = false;
	private List<FriendNewsData> mList = new ArrayList<FriendNewsData>();;
	private FriendNewsData bean = new FriendNewsData();
	private FriendNewsComment f = new FriendNewsComment();
	private Context mContext;

	String obSid = "";
	String sImages = "";
	int indexOf = -1;
	private String praiseflag = "";

	/**
	 * The flush callback receives the comment, reply and praise actions raised from rows.
	 */
	public MyListAdapter(Context context,List<FriendNewsData> list,FlushListView flush) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		this.flush=flush;
	}
	
	public void notifyDataSetChangedEx(List<FriendNewsData> mLists) {
		this.mList = mLists;
        this.notifyDataSetChanged();
    }
 
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public FriendNewsData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids must be decimal strings within int range, or Integer.parseInt throws
		// NumberFormatException.
		return Integer.parseInt(getItem(position).getId());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.friends_list_item, null);
			holder.avator = (ImageView) convertView.findViewById(R.id.avator);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			
			holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.btnIgnore=(ImageButton) convertView.findViewById(R.id.btnIgnore);
			holder.liearLayoutIgnore=(LinearLayout) convertView.findViewById(R.id.liearLayoutIgnore);
			holder.btnComment=(Button) convertView.findViewById(R.id.btnComment);
			holder.btnPraise=(Button) convertView.findViewById(R.id.btnPraise);

			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout01);
			holder.rlPraise = (RelativeLayout) convertView.findViewById(R.id.rl_praise);
			holder.tvPraiseNames = (TextView) convertView.findViewById(R.id.tv_praise_names);
			holder.praiseLine = convertView.findViewById(R.id.praise_line);
			holder.commentsListView = (NoScrollListView) convertView.findViewById(R.id.comment_list);
			holder.commentMore = (TextView) convertView.findViewById(R.id.comment_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These tags carry the current post's id and praise flag to the click listeners. They are
		// reset on every bind, so a recycled row reports the post it now shows.
		holder.btnComment.setTag(getItem(position).getId());
		holder.btnPraise.setTag(getItem(position).getPraiseflag());
		this.bean = getItem(position);
		// Captured as finals so the listeners created below keep this bind's lists.
		final ArrayList<FriendNewsImage> fImage = bean.getFriendimage();
		final ArrayList<FriendNewsComment> fComment = bean.getFriendcomment();
		final ArrayList<FriendNewsPraise> friendpraise = bean.getFriendpraise();
		
		if(this.bean.getUsericon()!=null&&!this.bean.getUsericon().isEmpty()){
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher) // 加载中显示的图片
			.showImageOnFail(R.drawable.ic_launcher) // 加载失败时显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565);
			ImageLoader.getInstance().displayImage(this.bean.getUsericon(), holder.avator, builder.build());
		}else{
			// Cancels any load still aimed at this recycled view before setting the placeholder,
			// so a late download cannot overwrite it.
			ImageLoader.getInstance().cancelDisplayTask(holder.avator);
			holder.avator.setImageResource(R.drawable.ic_launcher);
		}

		holder.name.setText(this.bean.getUname());
		holder.content.setText(Html.fromHtml(this.bean.getContent()));
		
		if(fImage!=null && fImage.size() != 0){
			holder.gridview.setVisibility(View.VISIBLE);
			// Four images get a 2x2 layout and every other count gets three columns; for example,
			// five images fill one row of three and one of two.
			if(fImage.size() == 4){
				holder.gridview.setNumColumns(2);
			}else{
				holder.gridview.setNumColumns(3);
			}
			holder.gridview.setAdapter(new NoScrollGridAdapter(mContext,fImage));
		}else{
			holder.gridview.setVisibility(View.GONE);
		}
		// The listener is set even when the grid is hidden; the position it forwards is the tapped
		// image's index, which the viewer uses as its start page.
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imageBrower(position, fImage);
			}

	    });

		// The current time is formatted with the same pattern that getTimes uses to parse both
		// strings, so the two values are compared on equal terms.
		String strTime = this.bean.getSendtime().trim();
		if (!"".equals(strTime)) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			String t = getTimes(date, strTime);
			Log.i(TAG, "时间差" + t);
			holder.time.setText(t);
		}

		holder.btnIgnore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				

				// Takes the post id and praise flag from the tags; a flag other than Y or N leaves
				// praise and the button label as the last opened row set them.
				obSid = holder.btnComment.getTag().toString();
				praiseflag = holder.btnPraise.getTag().toString();
				
				if("Y".equals(praiseflag)) {
					praise=true;
					holder.btnPraise.setText("取消");
				}else if("N".equals(praiseflag)) {
					praise=false;
					holder.btnPraise.setText("点赞");
				}
					
				
				// Flips the shared state and applies it to this row's panel and buttons.
				if (PANEL_STATE_VISIABLE == panelState) {
					panelState = PANEL_STATE_GONE;
					switchPanelState(holder.liearLayoutIgnore,holder.btnComment,holder.btnPraise);
				} else {
					panelState = PANEL_STATE_VISIABLE;
					switchPanelState(holder.liearLayoutIgnore,holder.btnComment,holder.btnPraise);
				}
			}
		});
		
		holder.btnComment.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// Child position -1 asks for a comment on the post itself rather than a reply to a
				// comment; the panel is closed afterwards.
				flush.showDiscussDialog(position, -1);
				panelState = PANEL_STATE_GONE;
				switchPanelState(holder.liearLayoutIgnore,holder.btnComment,holder.btnPraise);
			}
		});
		
		holder.btnPraise.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// Closes the panel and then toggles the shared praise field: if it was true the
				// praise is removed, otherwise it is added. The right choice therefore depends on
				// the ignore click having set praise from this post's flag first.
				panelState = PANEL_STATE_GONE;
				switchPanelState(holder.liearLayoutIgnore,holder.btnComment,holder.btnPraise);
				obSid = holder.btnComment.getTag().toString();
				praiseflag = holder.btnPraise.getTag().toString();
				if(praise) {
					praise=false;
					flush.delParise(position);
				}else {
					praise=true;
					flush.addParise(position);
				}
			}
			
		});
		
		// The whole praise-and-comment block is hidden when both lists are null or empty; the
		// divider line shows only when both lists have entries.
		if ((friendpraise==null || friendpraise.size()==0) && (fComment==null || fComment.size()==0)) {
			holder.layout1.setVisibility(View.GONE);
		} else {
			holder.layout1.setVisibility(View.VISIBLE);
			if ((friendpraise!=null && friendpraise.size() > 0) && (fComment!=null && fComment.size() > 0)) {
				holder.praiseLine.setVisibility(View.VISIBLE);
			} else {
				holder.praiseLine.setVisibility(View.GONE);
			}
			if (friendpraise!=null && friendpraise.size() > 0) {
				holder.rlPraise.setVisibility(View.VISIBLE);
				// Builds " A ,B ," for praisers A and B, then removes the last character to leave
				// " A ,B ". If every entry is null, only the leading space is removed.
				StringBuffer uName = new StringBuffer();
				uName.append(" ");
				for (FriendNewsPraise p : friendpraise) {
					if(p == null)
						continue;
					uName.append(p.getUname() + " ,");
				}
				uName.deleteCharAt(uName.length() - 1);
				holder.tvPraiseNames.setText(uName);
			} else {
				holder.rlPraise.setVisibility(View.GONE);
			}

			if (fComment!=null && fComment.size() > 0) {
				holder.commentsListView.setVisibility(View.VISIBLE);
				CommentAdapter commentAdapter = new CommentAdapter(mContext);
				// With five or more comments only the first five are shown and the more label
				// appears; for example, seven comments show five plus the label.
				if (fComment.size()>=5) {
					holder.commentMore.setVisibility(View.VISIBLE);
					commentAdapter.setData(fComment.subList(0, 5));
				} else {
					holder.commentMore.setVisibility(View.GONE);
					commentAdapter.setData(fComment);
				}
				holder.commentsListView.setAdapter(commentAdapter);

			} else {
				holder.praiseLine.setVisibility(View.GONE);
				holder.commentsListView.setVisibility(View.GONE);
			}

		}
		
		// Copies position into newsPos because the listeners' own position parameter shadows it
		// and refers to the tapped comment instead.
		final int newsPos = position;
		holder.commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the reply dialog for the tapped comment unless its reply id equals the
				// replyid field.
				if(!replyid.equals(((FriendNewsComment) parent.getItemAtPosition(position)).getReplyId())){
					flush.showDiscussDialog(newsPos,position);
				}
			}
		});
		holder.commentsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				flush.handReply(newsPos, position);
				// Returning true consumes the long press, so an item click is not also delivered.
				return true;
			}
		});

		return convertView;
	}
	
	/**
	 * Collects each image's attachment URL in grid order and passes the list with the tapped index
	 * to ImagePagerActivity as image_urls and image_index.
	 */
	protected void imageBrower(int position, ArrayList<FriendNewsImage> fimage) {
        // 跳转至图片预览页
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        ArrayList<String> urls = new ArrayList<String>();
        for(FriendNewsImage image : fimage){
        	urls.add(image.getAttach());
        }
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
    }

	/**
	 * Set by the constructor; every row listener calls through it.
	 */
	FlushListView flush=null;
	
/**
 * Callbacks the adapter uses to hand row actions to its host. Positions are the post index and,
 * where given, the comment index within the shown list; -1 means no comment.
 */
public interface FlushListView {
		
		void flush();
		
		void getViewPosition(int position);

		void getReplyByTrendId(Object object);

		void delReply(int parentPosition, int chlidPosition);

		void handReply(int parentPosition, int chlidPosition);

		void showDiscussDialog(int parentPosition, int chlidPosition);

		void showDel(TextView btn,String msg);
		
		void saveReply(FriendNewsComment comment);
		
		void addParise(int position);
		
		void delParise(int position);
		
		void delTrendById(String sid,String position,String viewbtnflag);
		
	}
	
	private static class ViewHolder {
		public TextView tvPraiseNames;
		public RelativeLayout rlPraise;
		public TextView commentMore;
		public NoScrollListView commentsListView;
		public LinearLayout layout1;
		public ImageView avator;
		private NoScrollGridView gridview;
		public TextView name;
		public TextView content;
		public TextView time;
		public ImageButton btnIgnore;
		public LinearLayout liearLayoutIgnore;
		public Button btnComment;
		public Button btnPraise;
		public View praiseLine;
	}
	
	/**
	 * Returns how long ago strTime was relative to date, both in yyyy-MM-dd HH:mm:ss: whole days
	 * if at least one, else whole hours if at least one, else one of two texts split at 30
	 * minutes.
	 */
	private String getTimes(String date, String strTime) {
		String intIime = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			ParsePosition pos1 = new ParsePosition(0);
			Date dt1 = formatter.parse(date, pos);
			Date dt2 = formatter.parse(strTime, pos1);
			long l = dt1.getTime() - dt2.getTime();
			// Integer division truncates: 2 h 10 min gives 0 days and 2 hours, so the result is 2
			// plus the hours suffix; 45 min gives 0 hours and 45 minutes, so the half-hour text is
			// used.
			long i = l / (24 * 60 * 60 * 1000);
			if (0 == i) {
				long i1 = l / (60 * 60 * 1000);
				if (0 == i1) {
					long i2 = l / (60 * 1000);
					if (i2 < 30) {
						intIime = "刚刚";
					} else {
						intIime = "半小时以前";
					}
				} else {
					intIime = i1 + "时以前";
				}
			} else {
				intIime = i + "天以前";
			}
	
		} catch (Exception e) {
			// A string that fails to parse yields a null date whose use throws here, so the method
			// returns an empty string.
			e.printStackTrace();
		}
	
		return intIime;
	}
	
	/**
	 * Shows the panel and both buttons when panelState is visible and hides all three when it is
	 * gone; any other value changes nothing.
	 */
	private void switchPanelState(LinearLayout l, Button button1, Button button2){
		switch (panelState) {	
		case PANEL_STATE_VISIABLE :	
			l.setVisibility(View.VISIBLE);
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			break;
		case PANEL_STATE_GONE :
			l.setVisibility(View.GONE);
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
		
		}
	}
	
	 

}
