/*
 * Backs the online classroom list with an adapter over a list of OnlineKetang items. Rows are
 * counted and looked up from that list, but each row is drawn as an empty view, so the list shows
 * nothing readable yet.
 */
package com.ralravia.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralravia.student.domain.OnlineKetang;

import java.util.ArrayList;

/**
 * 在线课堂列表(接口未定,没有数据项)
 */
public class OnlineKetangAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<OnlineKetang> ketangs;

	public OnlineKetangAdapter(Context ctx, ArrayList<OnlineKetang> ketangs) {
		this.ctx = ctx;
		this.ketangs = ketangs;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so getItem and getView are not called for it.
		return ketangs == null ? 0 : ketangs.size();
	}

	@Override
	public OnlineKetang getItem(int position) {
		return ketangs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row if there is one, otherwise creates a blank View; no item data is
		// bound.
		return convertView != null ? convertView : new View(ctx);
	}

}
