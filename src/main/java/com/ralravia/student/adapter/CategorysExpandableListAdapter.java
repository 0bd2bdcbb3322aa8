/*
 * Shows course categories as expandable groups, with their files as children. Each group row shows
 * the category name and a count of its files. Each child row shows the file's name and author,
 * with fallback text when either is empty. A view button is shown only when the file has a path,
 * and tapping it opens that path through a VIEW intent. Group and child IDs come from the
 * entities' own getId values.
 */
package com.ralravia.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.student.domain.JpkcCategorys;
import com.ralravia.student.domain.JpkcFile;

import java.util.List;

public class CategorysExpandableListAdapter extends BaseExpandableListAdapter{
	
	private Context context;
	private  List<JpkcCategorys> categorys;

	public CategorysExpandableListAdapter(Context context,List<JpkcCategorys> categorys) {
		this.context=context;
		this.categorys=categorys;
	}
	
	public  List<JpkcCategorys> getCategorys() {
		return categorys;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must call it
	 * to refresh the list.
	 */
	public  void setCategorys(List<JpkcCategorys> categorys) {
		this.categorys = categorys;
	}

	@Override
	public int getGroupCount() {
		return categorys!=null?categorys.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category with a null file list reports zero children. getChild and getChildId assume
		// the list is non-null, so they are only called for positions under this count.
		return this.categorys.get(groupPosition).getFiles()!=null?this.categorys.get(groupPosition).getFiles().size():0;
	}

	@Override
	public JpkcCategorys getGroup(int groupPosition) {
		return this.categorys.get(groupPosition);
	}

	@Override
	public JpkcFile getChild(int groupPosition, int childPosition) {
		return this.categorys.get(groupPosition).getFiles().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return this.categorys.get(groupPosition).getId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return this.categorys.get(groupPosition).getFiles().get(childPosition).getId();
	}

	/**
	 * True tells the list that IDs from getId stay the same for the same category or file across
	 * refreshes, which lets it keep expansion state.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Only a recycled view that carries a holder is reused. Anything else gets a fresh
		// inflation.
		if (convertView != null && convertView.getTag() != null) {
			holder = (GroupViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.jpkc_category_item, null);
			holder = new GroupViewHolder();
			holder.categoryname = (TextView) convertView
					.findViewById(R.id.categoryname);
			holder.filescount = (TextView) convertView
					.findViewById(R.id.filescount);
			convertView.setTag(holder);
		}

		long count=getChildrenCount(groupPosition);
			
		holder.categoryname.setText(categorys.get(groupPosition).getName());
		// The count is wrapped in a fixed label, so a category with 3 files shows "[共3个素材]".
		holder.filescount.setText("[共"+count+"个素材]");

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jpkc_file_item, null);
			holder = new ChildViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.btnsee = (Button) convertView.findViewById(R.id.btnsee);
			convertView.setTag(holder);
		}
			// The file is final because the click listener below captures it.
			final JpkcFile file = getChild(groupPosition, childPosition);
			if (file.getName()!=null&&!TextUtils.isEmpty(file.getName())) {
				holder.name.setText(file.getName());
			}else {
				holder.name.setText("该素材已丢失！");
			}	
			if (file.getAuthor()!=null&&!TextUtils.isEmpty(file.getAuthor())) {
				holder.author.setText(file.getAuthor());
			}else {
				holder.author.setText("未登记作者");
			}
			// The button and its listener are set only for a file with a path. For a recycled row
			// whose new file has no path, the button is hidden, so the listener left from the old
			// file cannot be tapped.
			if (file.getFilepath()!=null&&!TextUtils.isEmpty(file.getFilepath())) {
				holder.btnsee.setVisibility(View.VISIBLE);
				holder.btnsee.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The path is parsed as a URI, and the system chooses which app opens it.
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(file.getFilepath());
						intent.setData(content_url);
						context.startActivity(intent);
					}
				});
			}else {
				holder.btnsee.setVisibility(View.GONE);
			}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ChildViewHolder {
		TextView name;
		TextView author;
		Button btnsee;
	}

	private static class GroupViewHolder {
		TextView categoryname;
		TextView filescount;
	}

}
