/*
 * Backs a list of praises and comments for one entry. Position 0 is a single row that summarizes
 * the praises as an avatar grid plus a count, and each later position shows the comment at
 * position - 1. getView stores two kinds of holder under layout-keyed tags and passes the current
 * comment to bindData through the shared comment field. setData and setPraises only replace the
 * list references, so notifyDataSetChanged has to follow them for the list to redraw. The adapter
 * is also a click listener that answers taps on sender and reply names with a toast.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.friends.domain.AutographBookComment;
import com.ralravia.friends.domain.AutographBookPraise;
import com.ralravia.student.R;
import com.ralravia.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PraisesCommentsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<AutographBookComment> comments;
    private ArrayList<AutographBookPraise> praises;
    /**
     * Holds the comment being bound: getView sets it right before bindData reads it, so the two
     * must run in that order.
     */
    private AutographBookComment comment;

    /**
     * Used for comment avatars: the launcher icon shows while loading and on failure, with memory
     * and disk caching and RGB_565 decoding.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_launcher)
            .showImageOnFail(R.drawable.ic_launcher)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public PraisesCommentsAdapter(Context context, ArrayList<AutographBookPraise> praises, ArrayList<AutographBookComment> comments) {
        this.context = context;
        this.comments = comments;
        this.praises = praises;
    }

    /**
     * Replaces only the comments; the praises stay as passed to the constructor or setPraises.
     */
    public void setData(ArrayList<AutographBookComment> comments) {
        this.comments = comments;
    }

    public ArrayList<AutographBookPraise> getPraises() {
        return praises;
    }

    public void setPraises(ArrayList<AutographBookPraise> praises) {
        this.praises = praises;
    }

    @Override
    public int getCount() {
        // Adds one row for the praises summary. With a null comment list the count is 2, and row 1
        // then shows the no-comment placeholder; an empty list gives only the praises row.
        return comments == null ? 1 + 1 : comments.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 yields the whole praises list, not one praise, so the object type depends on
        // the row.
        if (position == 0) {
            return praises;
        } else {
            return comments == null ? null : comments.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            PraisesViewHolder holder;
            // Holders are stored with the layout id as the key, so a view tagged under the comment
            // layout reads null here and is inflated again instead of being cast to the wrong
            // holder type.
            if (convertView == null || convertView.getTag(R.layout.item_praisees) == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_praisees, null);
                holder = getPraisesViewHolder(convertView);
                convertView.setTag(R.layout.item_praisees, holder);
            } else {
                holder = (PraisesViewHolder) convertView.getTag(R.layout.item_praisees);
            }
            // With no praises the grid is hidden, the tvpraise text is shown and the count reads
            // 0人. With 3 praises, for example, the grid is shown and the count reads 3人.
            if (praises == null || 0 == praises.size()) {
                holder.gv_avatars.setVisibility(View.GONE);
                holder.tvpraise.setVisibility(View.VISIBLE);
                holder.tvpraisecount.setText("0人");
            } else {
                holder.gv_avatars.setVisibility(View.VISIBLE);
                holder.tvpraise.setVisibility(View.GONE);
                // A new NoScrollGridPraisesAdapter is built on every bind, so the grid follows the
                // current praises list.
                holder.gv_avatars.setAdapter(new NoScrollGridPraisesAdapter(context, praises));
                holder.tvpraisecount.setText(praises.size() + "人");
            }
            // Every avatar tap shows the same toast, whichever praise was tapped.
            holder.gv_avatars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Toast.makeText(context, "去到他的首页", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            CommentViewHolder holder;
            if (convertView == null || convertView.getTag(R.layout.friend_comment_item) == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.friend_comment_item, null);
                holder = getCommentViewHolder(convertView);
                convertView.setTag(R.layout.friend_comment_item, holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag(R.layout.friend_comment_item);
            }
            // Only the first comment row shows the tip marker. Other rows set it INVISIBLE, so a
            // reused row cannot keep it and its space stays reserved.
            if (position == 1) {
                holder.ivtip.setVisibility(View.VISIBLE);
            } else {
                holder.ivtip.setVisibility(View.INVISIBLE);
            }

            // Null or empty comments show the placeholder text instead of the reply block. Given
            // getCount, this row is reached only in the null case.
            if (comments == null || comments.size() <= 0) {
                holder.tvcomment.setVisibility(View.VISIBLE);
                holder.llreply.setVisibility(View.GONE);
            } else {
                holder.tvcomment.setVisibility(View.GONE);
                holder.llreply.setVisibility(View.VISIBLE);
                // Sets the shared field that bindData reads next.
                comment = comments.get(position - 1);
                bindData(holder);
            }
        }
        return convertView;
    }

    /**
     * Does nothing when comment is null, leaving the row's views as they were last bound.
     */
    private void bindData(CommentViewHolder holder) {
        if (comment != null) {
            holder.avator.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.avator.setOval(true);
            if (comment.getUsericon() != null && !comment.getUsericon().isEmpty()) {
                ImageLoader.getInstance().displayImage(comment.getUsericon(), holder.avator, options);
            } else {
                // With no icon, the pending load for this view is cancelled before the launcher
                // icon is set, so a late download of another comment's avatar cannot overwrite it.
                ImageLoader.getInstance().cancelDisplayTask(holder.avator);
                holder.avator.setImageResource(R.drawable.ic_launcher);
            }
            holder.sendName.setText(comment.getReplyName());
            holder.replyName.setText(comment.getIsReplyName());
            holder.content.setText(comment.getComment());
            // The reply target and its marker show only for a real reply id: null, empty, the text
            // "null" and "0" all hide them. For example, an id of "0" shows just the sender and
            // the text.
            if (!isEmpty(comment.getIsReplyId()) && !"0".equals(comment.getIsReplyId())) {
                holder.replyName.setVisibility(View.VISIBLE);
                holder.replyTemp.setVisibility(View.VISIBLE);
            } else {
                holder.replyName.setVisibility(View.GONE);
                holder.replyTemp.setVisibility(View.GONE);
            }
        }
    }

    private class PraisesViewHolder {
        /**
         * 显示点赞的人
         */
        public NoScrollGridView gv_avatars;
        public TextView tvpraise;
        /**
         * 点赞的人的数量
         */
        public TextView tvpraisecount;
    }

    private class CommentViewHolder {
        public ImageView ivtip;
        public TextView tvcomment;
        /**
         * 评论所在的线性控件
         */
        public LinearLayout llreply;
        // 头像、评论人名字、被评论人名字，评论内容
        public SelectableRoundedImageView avator;
        public TextView replyName;
        public TextView sendName;
        public TextView content;
        public TextView replyTemp;//标记 回复
    }

    /**
     * Looks up the praise row's three views once; the holder is then kept in the view's keyed tag.
     */
    private PraisesViewHolder getPraisesViewHolder(View convertView) {
        PraisesViewHolder holder = new PraisesViewHolder();
        holder.gv_avatars = (NoScrollGridView) convertView.findViewById(R.id.gv_avatars);
        holder.tvpraise = (TextView) convertView.findViewById(R.id.tvpraise);
        holder.tvpraisecount = (TextView) convertView.findViewById(R.id.tvpraisecount);
        return holder;
    }

    /**
     * Looks up the comment row's views once for storage in the view's keyed tag.
     */
    private CommentViewHolder getCommentViewHolder(View convertView) {
        CommentViewHolder holder = new CommentViewHolder();
        holder.ivtip = (ImageView) convertView.findViewById(R.id.ivtip);
        holder.tvcomment = (TextView) convertView.findViewById(R.id.tvcomment);
        holder.llreply = (LinearLayout) convertView.findViewById(R.id.llreply);

        holder.avator = (SelectableRoundedImageView) convertView.findViewById(R.id.avator);
        holder.replyName = (TextView) convertView.findViewById(R.id.reply_name);
        holder.sendName = (TextView) convertView.findViewById(R.id.send_name);
        holder.content = (TextView) convertView.findViewById(R.id.content);
        holder.replyTemp = (TextView) convertView.findViewById(R.id.reply_temp);

        return holder;
    }

    @Override
    public void onClick(View v) {
        // Taps on the sender name and the reply name show the same toast; any other view id is
        // ignored.
        switch (v.getId()) {
            case R.id.send_name:
                Toast.makeText(context, "去到他的首页", Toast.LENGTH_SHORT).show();
                break;
            case R.id.reply_name:
                Toast.makeText(context, "去到他的首页", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private boolean isEmpty(String str) {
        // Treats null, the empty string and the literal text "null" alike as empty.
        return str == null || "".equals(str) || "null".equals(str);
    }
}
