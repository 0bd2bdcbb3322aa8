/*
 * Lists the current user's own class-circle posts. On each onResume it sets the shared Bimp
 * posting mode and fetches the list with uid and fuid both set to the current user. It writes the
 * raw JSON to external storage, then replaces the list contents in onFinished. List positions are
 * shifted by one against news, so a tap opens MyImagePagerActivity for the matching post only when
 * that post has images.
 */
package com.ralravia.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralravia.chat.domain.User;
import com.ralravia.friends.adapter.MyNewsListAdapter;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.friends.util.FileUtils;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.AutographBookHttpURL;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.work.util.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态:按日期排列自己发的动态,第一行发新动态,点一条动态看它的图片(MyImagePagerActivity)
 */
public class MyNewsActivity extends BaseActivity {
	/**
	 * Shared with the adapter by reference. It is cleared and refilled in place so that
	 * notifyDataSetChanged sees the new rows.
	 */
	private List<FriendNewsData> news = new ArrayList<FriendNewsData>();
	private MyNewsListAdapter adapter;
	/**
	 * Read once when the activity object is created; a later user change is not seen by this
	 * instance.
	 */
	private User user = ChatApplication.getInstance().getUser_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynews);
		findViewById(R.id.ib_right).setVisibility(View.GONE);
		ListView list = (ListView) findViewById(R.id.firend_circle);
		adapter = new MyNewsListAdapter(this, news);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position p maps to news[p-1]. For example, tapping position 3 opens the third
				// post, picked by its id.
				if (position > 0 && news.get(position - 1).getFriendimage() != null
						&& news.get(position - 1).getFriendimage().size() > 0) {// 第0行是发新动态,没有照片的动态不打开
					Intent intent = new Intent(MyNewsActivity.this, MyImagePagerActivity.class);
					intent.putExtra(MyImagePagerActivity.EXTRA_NEWS_ID, news.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so a photo picker started from here publishes a post, not an
		// album, with at most PhotosActivity.MAXPHOTO photos, even if another screen changed these
		// shared values.
		Bimp.POSTACTIVITY = Bimp.POST_NEWS;
		Bimp.maxSelectPhoto = PhotosActivity.MAXPHOTO;
		String url = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GET_LIST + "?uid=" + user.getId() + "&utype="
				+ user.getUsertype() + "&fuid=" + user.getId();
		new AsynHttp(new HttpTask(url, null) {
			// Set by onSuccess and read in onFinished. If onSuccess never runs it stays null, and
			// the list keeps its previous rows.
			List<FriendNewsData> datas;

			@Override
			public void onSuccess(String response) {
				datas = FastjsonUtil.json2list(response, FriendNewsData.class);
				// MyImagePagerActivity从这个文件读出动态和图片
				FileUtils.writeFile(Environment.getExternalStorageDirectory() + "/myimage/", "myimages.txt", response);
			}

			@Override
			public void onFinished() {
				if (datas != null) {
					news.clear();
					news.addAll(datas);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
