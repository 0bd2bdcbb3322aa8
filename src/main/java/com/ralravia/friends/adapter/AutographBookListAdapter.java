/*
 * Binds a list of autograph-book entries to rows built from the photo_list_item layout. The list
 * is handed in at construction and can be swapped through notifyDataSetChangedEx, which also makes
 * the attached view rebind its rows. getView reuses recycled rows through a ViewHolder kept in
 * each row's tag. For each row it loads the cover image and a round user avatar asynchronously
 * through the shared ImageLoader, with bundled drawables as fallbacks. It then fills in the name,
 * the HTML-rendered title, the send time and the praise and comment counts.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.friends.domain.AutographBookPhoto;
import com.ralravia.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AutographBookListAdapter extends BaseAdapter{
	public static final int PANEL_STATE_GONE = 0;	
	public static final int PANEL_STATE_VISIABLE = 1;
    public static int panelState = PANEL_STATE_GONE;
	private static final String TAG = "MyListAdapter";
	private LayoutInflater mInflater; 
	private List<AutographBookData> mList = new ArrayList<AutographBookData>();;
	/**
	 * Holds the entry of the row most recently bound in getView; every call overwrites it, so it
	 * only describes the current row during that call.
	 */
	private AutographBookData bean = new AutographBookData();
	private Context mContext;

	String obSid = "";
	String sImages = "";
	int indexOf = -1;

	public AutographBookListAdapter(Context context,List<AutographBookData> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;

	}
	
	/**
	 * Replaces the backing list reference and asks the attached view to rebind; passing null makes
	 * getCount report zero rows.
	 */
	public void notifyDataSetChangedEx(List<AutographBookData> mLists) {
		this.mList = mLists;
        this.notifyDataSetChanged();
    }
 
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AutographBookData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Requires each entry id to be a decimal string within int range, since Integer.parseInt
		// throws NumberFormatException otherwise.
		return Integer.parseInt(getItem(position).getId());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Child views are inflated and looked up only for a fresh row; a recycled row already
		// carries its holder in the tag, which avoids repeating the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.photo_list_item, null);
			holder.image = (SelectableRoundedImageView) convertView.findViewById(R.id.image0);
			holder.avator = (SelectableRoundedImageView) convertView.findViewById(R.id.ivuser);
			holder.name = (TextView) convertView.findViewById(R.id.tvusername);
			holder.title = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.time = (TextView) convertView.findViewById(R.id.tvtime);
			holder.praise = (TextView) convertView.findViewById(R.id.tvparse);
			holder.comment = (TextView) convertView.findViewById(R.id.tvcomment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		this.bean = getItem(position);
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.photo1) // 加载中显示的图片
		.showImageOnFail(R.drawable.photo1) // 加载失败时显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565);
		
		//处理图片
		AutographBookPhoto coverImage = this.bean.getCover();
		// Both the cover object and its attachment URL must be present; otherwise the placeholder
		// is set directly, replacing any picture left on a recycled row.
		if(coverImage!=null&&coverImage.getAttach()!=null){
			
			ImageLoader.getInstance().displayImage(coverImage.getAttach(), holder.image, builder.build());
		}else{
			
			holder.image.setImageResource(R.drawable.photo1);
		}
	
		DisplayImageOptions.Builder builder1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_avatar) // 加载中显示的图片
		.showImageOnFail(R.drawable.default_avatar) // 加载失败时显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565);
		
		//处理图片
		holder.avator.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Crops the avatar to fill its bounds and draws it as an oval, so every avatar appears
		// round whatever the source shape.
		holder.avator.setOval(true);
		// A null or empty icon URL falls back to the default avatar instead of starting a load.
		if(this.bean.getUsericon()!=null&&!this.bean.getUsericon().isEmpty()){
			ImageLoader.getInstance().displayImage(this.bean.getUsericon(), holder.avator, builder1.build());
		}else{
			
			holder.avator.setImageResource(R.drawable.default_avatar);
		}

		holder.name.setText(this.bean.getUname());
		// The title is parsed as HTML, so markup in it renders as styled text rather than raw
		// tags.
		holder.title.setText(Html.fromHtml(this.bean.getTitle()));
		holder.time.setText(this.bean.getSendtime());
		// The counts are joined with an empty string because TextView.setText with a plain int
		// would treat it as a string resource id.
		holder.praise.setText(this.bean.getPraiseCount()+ "");
		holder.comment.setText(this.bean.getCommentCount()+ "");
		
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row can be rebound without looking them up again.
	 */
	private static class ViewHolder {
		public SelectableRoundedImageView image;
		public SelectableRoundedImageView avator;
		public TextView name;
		public TextView title;
		public TextView time;
		public TextView praise;
		public TextView comment;
	}
}
