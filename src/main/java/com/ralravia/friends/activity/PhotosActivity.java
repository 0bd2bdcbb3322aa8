/*
 * Shows a paged list of album entries for the current user, fetched from the photo list endpoint
 * with an offset and a page size of 10. Pull-to-refresh restarts at offset 0 and replaces the
 * list, while load-more continues from the offset returned by the server and appends to it.
 * Tapping an entry opens PhotoDetailWebViewActivity with that entry; the top-right button opens
 * ImageBucketActivity after setting the static Bimp flags. On each resume, an entry left in
 * Bimp.postBookData is put at the top of the list and then cleared.
 */
package com.ralravia.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralravia.student.activity.BaseActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.adapter.AutographBookListAdapter;
import com.ralravia.friends.domain.AutographBook;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.friends.domain.AutographBookList;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.AutographBookHttpURL;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.work.activity.ImageBucketActivity;
import com.ralravia.work.util.Bimp;

import java.util.ArrayList;
import java.util.List;

public class PhotosActivity extends BaseActivity {

	public AutographBookListAdapter mAdapter;
	/**
	 * The adapter is given this same list, so it is changed in place and then notifyDataSetChanged
	 * is called.
	 */
	List<AutographBookData> listdatas = new ArrayList<AutographBookData>();
	/**
	 * Offset of the next page: reset to 0 on refresh and replaced by the offset the server returns
	 * after each non-empty page.
	 */
	int now = 0;
	int pageSize = 10;
	boolean hasMore = true;

	private CustomListView listview;

	private User user = ChatApplication.getInstance().getUser_2();
	int utype = user.getUsertype();
	long uid = user.getId();
	private ImageButton ibPhoto;
	int newsPosition;
	public static final String NEWDATA = "post_new_data";
	public static final int POSTNEWS = Bimp.POST_ALBUM;
	public static final int MAXPHOTO = 15;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_photos);

		init();


		Log.v("RalraviaFriends", "onCreate^^^^^");
	}

	@Override
	public void onResume() {
		Log.v("RalraviaFriends", "onResume^^^^^");

		// Bimp state is static, so the photo limit is set again on every resume.
		Bimp.maxSelectPhoto = MAXPHOTO;
		if (Bimp.postBookData != null) {
			// The field is cleared right after inserting, so a newly posted entry is added once
			// even if onResume runs again.
			listdatas.add(0, Bimp.postBookData);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			Bimp.postBookData = null;
		}

		super.onResume();
	}

	private void init() {

		ibPhoto = (ImageButton) findViewById(R.id.ib_right);
		ibPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bimp.act_bool = true;
				Bimp.POSTACTIVITY = POSTNEWS;
				Intent intent = new Intent(PhotosActivity.this,
						ImageBucketActivity.class);
				startActivity(intent);
			}
		});

		listview = (CustomListView) findViewById(R.id.list);
		listview.setVerticalScrollBarEnabled(false);
		listview.setDivider(null);

		getMicroList(0);

		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData("下拉刷新");
			}
		});
		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getData("上拉加载更多");
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code treats position 0 as a non-entry row, so position 1 maps to
				// listdatas.get(0), and positions beyond the list size are ignored.
				if (position == 0 || position > listdatas.size()) {
					return;
				} else {
					Intent intent = new Intent(PhotosActivity.this,
							PhotoDetailWebViewActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data",
							listdatas.get(position - 1));
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * loadType 0 means refresh: the offset is reset and the list is cleared on success; any other
	 * value appends the next page.
	 */
	private void getMicroList(final int loadType) {
		if (loadType == 0) {
			now = 0;
		}
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.PHOTOLIST;

		// E.g. with now 10 the query asks for offset=10&showNum=10 plus this user's uid and utype.
		path += ("?offset=" + now + "&showNum=" + pageSize + "&uid=" + uid + "&utype=" + utype);
		new AsynHttp(new HttpTask(path, null) {
			AutographBook fm = null;
			AutographBookList fList = null;

			@Override
			public void onStart() {
				WaitProgressDialog.show(PhotosActivity.this, true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				// An empty response leaves fm null, so onFinished only hides the dialog.
				if(!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil
							.json2object(response, AutographBook.class);
				}
				
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(PhotosActivity.this, R.string.page_load_error, Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				if (fm != null) {
					// Only an error field of "0" is treated as success; any other value leaves the
					// list untouched.
					if ("0".equals(fm.getError())) {
						fList = fm.getFriendPager();
						if (loadType == 0) {
							listdatas.clear();
						}
						if (fList != null && fList.getDatas() != null) {
							if (loadType == 0) {
								listview.onRefreshComplete();
							} else {
								listview.onLoadMoreComplete();
							}

							// A page shorter than pageSize (e.g. 7 of 10) turns load-more off; a
							// full page keeps it on.
							if (fList.getDatas().size() < pageSize) {
								listview.setCanLoadMore(false);
								hasMore = false;
							} else {
								listview.setCanLoadMore(true);
								hasMore = true;
							}

							if (fList.getDatas().size() > 0) {
								listdatas.addAll(fList.getDatas());
								now = Integer.parseInt(fList.getOffset());
							}
						} else {
							if (loadType == 0) {
								listview.onRefreshComplete();
							} else {
								listview.onLoadMoreComplete(false);
							}
						}
						// The adapter is created on the first successful load and reused after
						// that.
						if (mAdapter == null) {
							mAdapter = new AutographBookListAdapter(
									PhotosActivity.this, listdatas);
							listview.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}
				}

			}
		});
	}

	/**
	 * The refresh or load-more indicator is completed right after the request starts, before its
	 * response arrives; getMicroList completes it again when the response comes back.
	 */
	private void getData(String tag) {
		if ("下拉刷新".equals(tag)) {
			getMicroList(0);
			listview.onRefreshComplete();
		} else {
			if (hasMore) {
				// The current offset is passed as loadType, so a nonzero offset such as 10
				// appends, while an offset of 0 behaves as a refresh.
				getMicroList(now);
				listview.onLoadMoreComplete();
			} else {
				listview.setCanLoadMore(false);
			}
		}
	}

	public void showError() {
		// Posting through runOnUiThread lets this be called from a background thread and still
		// show the toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PhotosActivity.this, R.string.page_load_error, Toast.LENGTH_LONG)
						.show();
			}
		});

	}

}
