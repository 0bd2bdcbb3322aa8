/*
 * Supplies the cells of a grid of praisers' avatars. Each call inflates a fresh item_avatar view,
 * crops its round image into an oval and loads the praise's user icon with ImageLoader when the
 * icon URL is non-empty; otherwise the cell keeps the layout's own image.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.friends.domain.AutographBookPraise;
import com.ralravia.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NoScrollGridPraisesAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<AutographBookPraise> praises;

    public NoScrollGridPraisesAdapter(Context ctx, ArrayList<AutographBookPraise> praises) {
        this.ctx = ctx;
        this.praises = praises;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing.
        return praises == null ? 0 : praises.size();
    }

    @Override
    public AutographBookPraise getItem(int position) {
        return praises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every cell starts from a newly inflated view and cannot
        // show a previous praise's avatar.
        View view = View.inflate(ctx, R.layout.item_avatar, null);
        SelectableRoundedImageView avator = (SelectableRoundedImageView) view.findViewById(R.id.avator);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        avator.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avator.setOval(true);
        if (getItem(position).getUsericon() != null && !getItem(position).getUsericon().isEmpty()) {
            ImageLoader.getInstance().displayImage(getItem(position).getUsericon(), avator, options);
        }
        return view;
    }
}
