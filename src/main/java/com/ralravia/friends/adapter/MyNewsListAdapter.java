/*
 * Feeds a list of a user's own news posts. Position 0 is a header row that opens an image bucket
 * picker, and each later row shows one FriendNewsData, so row n reads mList.get(n - 1).
 * getItemViewType picks a row layout from the post's image count, capped at four. getView inflates
 * that layout and fills in the send day and month, the text, the total image count and up to four
 * thumbnails loaded through ImageLoader. The day and month labels are hidden when a post has the
 * same calendar date as the post just above it, which groups posts by day, and
 * notifyDataSetChangedEx swaps in a new list and refreshes.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.friends.domain.FriendNewsImage;
import com.ralravia.student.R;
import com.ralravia.utils.NumberFormat;
import com.ralravia.work.activity.ImageBucketActivity;
import com.ralravia.work.util.Bimp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyNewsListAdapter extends BaseAdapter {
    private static final String TAG = MyNewsListAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Context mContext;
    private String[] expressionAllImgNames;
    private int[] expressionAllImgs;
    String replyid = "1111";
    String replyname = "张三";
    private boolean praise;
    /**
     * Backing list. The constructor and notifyDataSetChangedEx store the caller's reference by
     * plain assignment, so later changes to that list show after the next refresh.
     */
    private List<FriendNewsData> mList = new ArrayList<FriendNewsData>();
    /**
     * Reused as the current row's post inside getView; it is overwritten on each bind for
     * positions above 0.
     */
    private FriendNewsData bean = new FriendNewsData();
    private FriendNewsComment f = new FriendNewsComment();
    String obSid = "";
    String sImages = "";

    int indexOf = -1;

    public static final int PANEL_STATE_GONE = 0;
    public static final int PANEL_STATE_VISIABLE = 1;

    private String praiseflag = "";
    public static int panelState = PANEL_STATE_GONE;
    /**
     * Shared by every thumbnail: the launcher icon shows while loading and after a failure,
     * results are cached in memory and on disk, and RGB_565 decoding uses 2 bytes per pixel
     * against 4 for ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_launcher)
            .showImageOnFail(R.drawable.ic_launcher)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Parses only the leading yyyy-MM-dd part of a send time, so each parsed Calendar lands on
     * midnight of that day and two posts from the same day compare equal.
     */
    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Replaces the backing list reference and asks the attached list to redraw; the rows then
     * follow the new list, still offset by the header row.
     */
    public void notifyDataSetChangedEx(List<FriendNewsData> mLists) {
        mList = mLists;
        notifyDataSetChanged();

    }

    /**
     * The inflater comes from the given context, which is also used to start ImageBucketActivity
     * from the header.
     */
    public MyNewsListAdapter(Context context, List<FriendNewsData> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Adds one row for the header at position 0; a null list still yields 1, so the header
        // always shows.
        return mList == null ? 0 + 1 : mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a post; the post for a row is found in mList at
        // position - 1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header row and gets its own type.
        if (position == 0) {
            return -1;
        } else {
            // The image count decides the layout: null or empty gives 0, 1 to 3 give their own
            // count, and 4 or more give 4. For example, a post with 6 images uses the
            // four-thumbnail layout.
            return mList.get(position - 1).getFriendimage() == null ? 0 : (mList.get(position - 1).getFriendimage().size() >= 4) ? 4 : mList.get(position - 1).getFriendimage().size();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;

    }

    private static class ViewHolder {
        public TextView tvCount;
        public TextView tvContent;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public TextView tvDay;
        public TextView tvMonth;
        public LinearLayout llimages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Each case inflates the layout for its type and finds only the views that layout holds,
        // so image2 to image4 stay null in layouts with fewer thumbnails.
        switch (getItemViewType(position)) {

            case -1:
                if (convertView == null || convertView.getTag(R.layout.item_gridview_new) == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_gridview_new, null);
                    holder.llimages = (LinearLayout) convertView.findViewById(R.id.llimages);
                    //image变成button
                    holder.llimages.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the header's image area sets the Bimp.act_bool flag before
                            // opening ImageBucketActivity.
                            Bimp.act_bool = true;
                            Intent intent = new Intent(mContext,
                                    ImageBucketActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    convertView.setTag(R.layout.item_gridview_new);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.layout.item_gridview_new);
                }
                break;
            // A post with no images shares the single-image layout; its image1 keeps the inflated
            // content because no load is started for it below.
            case 0:
            case 1:
                if (convertView == null || convertView.getTag(R.layout.item_gridview1) == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_gridview1, null);
                    holder.image1 = (ImageView) convertView
                            .findViewById(R.id.iv_image1);
                    holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
                    holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                    convertView.setTag(R.layout.item_gridview1);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.layout.item_gridview1);
                }
                break;
            case 2:
                if (convertView == null || convertView.getTag(R.layout.item_gridview2) == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_gridview2, null);
                    holder.image1 = (ImageView) convertView
                            .findViewById(R.id.iv_image1);
                    holder.image2 = (ImageView) convertView
                            .findViewById(R.id.iv_image2);
                    holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
                    holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                    convertView.setTag(R.layout.item_gridview2);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.layout.item_gridview2);
                }
                break;
            case 3:
                if (convertView == null || convertView.getTag(R.layout.item_gridview3) == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_gridview3, null);
                    holder.image1 = (ImageView) convertView
                            .findViewById(R.id.iv_image1);
                    holder.image2 = (ImageView) convertView
                            .findViewById(R.id.iv_image2);
                    holder.image3 = (ImageView) convertView
                            .findViewById(R.id.iv_image3);
                    holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
                    holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                    convertView.setTag(R.layout.item_gridview3);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.layout.item_gridview3);
                }
                break;
            case 4:
                if (convertView == null || convertView.getTag(R.layout.item_gridview4) == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_gridview4, null);
                    holder.image1 = (ImageView) convertView
                            .findViewById(R.id.iv_image1);
                    holder.image2 = (ImageView) convertView
                            .findViewById(R.id.iv_image2);
                    holder.image3 = (ImageView) convertView
                            .findViewById(R.id.iv_image3);
                    holder.image4 = (ImageView) convertView
                            .findViewById(R.id.iv_image4);
                    holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
                    holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                    convertView.setTag(R.layout.item_gridview4);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.layout.item_gridview4);
                }
                break;
            // Not reached for the types getItemViewType returns; it only keeps holder non-null.
            default:
                holder = new ViewHolder();
        }
        // Only post rows are bound; the header row is returned as inflated.
        if (position > 0) {
            bean = mList.get(position - 1);
            ArrayList<FriendNewsImage> fImage = bean.getFriendimage() == null ? new ArrayList<FriendNewsImage>() : bean.getFriendimage();
            Calendar c2 = Calendar.getInstance();
            try {
                // substring(0, 10) keeps the yyyy-MM-dd part, so the send time needs at least ten
                // characters. On a parse failure the trace is printed and c2 keeps the current
                // time.
                c2.setTime(dateformat.parse(bean.getSendtime().substring(0, 10)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Zero-pads single-digit days, so the 7th shows as 07 and the 23rd as 23.
            if (c2.get(Calendar.DAY_OF_MONTH) < 10) {
                holder.tvDay.setText("0" + c2.get(Calendar.DAY_OF_MONTH));
            } else {
                holder.tvDay.setText(c2.get(Calendar.DAY_OF_MONTH) + "");
            }
            // Calendar.MONTH counts from 0, so adding 1 turns March (2) into 3 before formatting.
            holder.tvMonth.setText(NumberFormat.foematInteger(c2.get(Calendar.MONTH) + 1) + "月");
            // The first post (position 1) always shows its date; later posts are compared with the
            // post directly above.
            if (position > 1) {
                FriendNewsData lastbean = mList.get(position - 2);
                Calendar c1 = Calendar.getInstance();
                try {
                    c1.setTime(dateformat.parse(lastbean.getSendtime().substring(0, 10)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both calendars hold midnight of their parsed day, so equal milliseconds mean the
                // same date and the labels are hidden. INVISIBLE keeps their space, so the row
                // content stays aligned.
                if (c1.getTimeInMillis() == c2.getTimeInMillis()) {
                    holder.tvDay.setVisibility(View.INVISIBLE);
                    holder.tvMonth.setVisibility(View.INVISIBLE);
                } else {
                    // Visibility is set in every branch so no row keeps a state left from an
                    // earlier bind.
                    holder.tvDay.setVisibility(View.VISIBLE);
                    holder.tvMonth.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvDay.setVisibility(View.VISIBLE);
                holder.tvMonth.setVisibility(View.VISIBLE);
            }
            holder.tvContent.setText(bean.getContent());
            // Shows the full image count even though at most four thumbnails fit. For example, 6
            // images give four thumbnails and a count of 6.
            holder.tvCount.setText("共" + fImage.size() + "张");
            // Each thumbnail loads only when the post has that many images, which matches the
            // views found for its layout type.
            if (fImage.size() > 0) {
                ImageLoader.getInstance().displayImage(fImage.get(0).getAttach(), holder.image1, options);
            }
            if (fImage.size() > 1) {
                ImageLoader.getInstance().displayImage(fImage.get(1).getAttach(), holder.image2, options);
            }
            if (fImage.size() > 2) {
                ImageLoader.getInstance().displayImage(fImage.get(2).getAttach(), holder.image3, options);
            }
            if (fImage.size() > 3) {
                ImageLoader.getInstance().displayImage(fImage.get(3).getAttach(), holder.image4, options);
            }
        }


        return convertView;
    }

    /**
     * 获取字符创时间
     */
    private String getTimes(String date, String strTime) {
        // Turns the gap from strTime to date into a relative label. Both strings are parsed as
        // yyyy-MM-dd HH:mm:ss, and the difference in milliseconds is bucketed into whole days,
        // then whole hours, then minutes.
        String intIime = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            ParsePosition pos = new ParsePosition(0);
            ParsePosition pos1 = new ParsePosition(0);
            // The ParsePosition form of parse returns null instead of throwing when a string does
            // not parse. The null then fails at getTime, and the catch returns the empty label.
            Date dt1 = formatter.parse(date, pos);
            Date dt2 = formatter.parse(strTime, pos1);
            long l = dt1.getTime() - dt2.getTime();
            // Integer division truncates: a 47-hour gap gives 1 day, and anything under 24 hours
            // gives 0 and falls through to the hour check.
            long i = l / (24 * 60 * 60 * 1000L);
            if (0 == i) {
                long i1 = l / (60 * 1000 * 60);
                if (0 == i1) {
                    // Under an hour, gaps below 30 minutes (for example 12) get the just-now
                    // label, and 30 to 59 minutes get the half-hour label.
                    if (l / (60 * 1000) < 30) {
                        intIime = "刚刚";
                    } else {
                        intIime = "半小时以前";
                    }
                } else {
                    // For example, a gap of 3 h 40 min gives 3.
                    intIime = i1 + "时以前";
                }
            } else {
                intIime = i + "天以前";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return intIime;

    }

}
