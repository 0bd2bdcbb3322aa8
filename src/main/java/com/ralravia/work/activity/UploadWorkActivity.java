/*
 * Lets the user collect photos from the camera or a gallery screen, shows each one with an
 * editable caption, and posts them all, with their captions, in one multi-file upload. The state
 * is shared through static members of Bimp: drr holds picked paths, bmp the decoded bitmaps,
 * contents the captions, and max how many paths have been decoded so far. Camera results and
 * gallery returns add to drr, and PhotoListAdapter.update then decodes every path from index max
 * onward. upload runs MultiImageUpload on a new thread, which reports back through handler; on
 * confirmed success the shared state is reset and the screen closes.
 */
package com.ralravia.work.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.MultiImageUpload;
import com.ralravia.http.WorkHttpURL;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.FileUtils;
import com.ralravia.utils.Tools;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.work.util.Bimp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class UploadWorkActivity extends Activity {
	private static final String TAG = "UploadWorkActivity";

	private ProgressDialog p_dialog = null;
	private NoScrollListView lvphotos;
	private Button btnpost;
	private PhotoListAdapter adapter;
	
	/**
	 * These are read from the application's current user when the activity object is built, before
	 * onCreate; only uid is sent with the upload.
	 */
	private User user=ChatApplication.getInstance().getUser_2();
	int utype = user.getUsertype();
	long uid = user.getId();
	String uname = user.getName();// 学生名称
	String usericon = user.getLogo();

	/**
	 * Request code passed to the camera intent and matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Receives the MultiImageUpload status codes posted from the upload thread and handles them on
	 * the thread that created the activity, so dialogs can be shown here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MultiImageUpload.UPLOAD_IMAGE_ERROR:// 上传失败
				// This relies on an UPLOADING message having arrived earlier, since that is the
				// only place p_dialog is created.
				p_dialog.dismiss();
				Dialog diaerr = new AlertDialog.Builder(UploadWorkActivity.this)
						.setTitle("提示").setMessage("上传失败！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create();
				diaerr.show();
				break;
			case MultiImageUpload.UPLOAD_IMAGE_SUCCESS:// 上传成功
				msg.obj.toString();
				p_dialog.dismiss();
				Dialog dialog = new AlertDialog.Builder(UploadWorkActivity.this)
						.setTitle("提示").setMessage("上传成功！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//取消上次选择的照片
								Bimp.uploadWorkAnswer=true;
								dialog.dismiss();
								FileUtils.deleteDir();
								Bimp.drr.clear();
								Bimp.bmp.clear();
								Bimp.contents.clear();
								Bimp.coverIndex=0;
								Bimp.max=0;
								Bimp.wid=0;
								
								UploadWorkActivity.this.finish();
							}
						}).create();
				dialog.show();
				break;
			case MultiImageUpload.UPLOAD_IMAGE_UPLOADING:// 显示等待对话框
				// Several uploading messages can arrive, and this keeps a second progress dialog
				// from being stacked on the first.
				if (p_dialog != null && p_dialog.isShowing())
					break;
				p_dialog = ProgressDialog.show(UploadWorkActivity.this, "请等待",
						"正在上传...", true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_work);
		// The camera app can cause this activity to be recreated, so the pending photo path is
		// restored for onActivityResult to use.
		if (savedInstanceState != null)
			path = savedInstanceState.getString("path");
		Init();
	}

	public void Init() {
		lvphotos=(NoScrollListView)findViewById(R.id.lvphotos);
		btnpost=(Button)findViewById(R.id.btnpost);
		adapter = new PhotoListAdapter(this);
		// Decodes any paths already in Bimp.drr before the list is attached, so the first layout
		// shows them.
		adapter.update();
		lvphotos.setAdapter(adapter);
		
		btnpost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}
	
	public void back(View view) {
		//重置数据
		FileUtils.deleteDir();
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.contents.clear();
		Bimp.coverIndex=0;
		Bimp.max=0;
		Bimp.wid=0;
		adapter.notifyDataSetChanged();
		finish();
	}

	public void addPhoto(View view) {
		new PopupWindows(this, lvphotos);
	}
	
	public void upload(){
		// Removing focus fires the caption field's focus listener, which copies its text into
		// Bimp.contents before the form is read.
		lvphotos.clearFocus();// 让正在输入的图片说明保存到Bimp.contents
		String url=WorkHttpURL.HOSTURL+WorkHttpURL.ADD_WORK_ANSWER;
		HashMap<String,String> datas=new HashMap<String,String>();
		HashMap<String, String> files = new HashMap<String, String>();
		
		// Image i goes out as attach(i+1) with caption content(i+1), so numbering starts at 1. For
		// a path ending "/123.jpg", Str is "123" and the file sent is FileUtils.SDPATH +
		// "123.JPEG", the base name that loading passed to FileUtils.saveBitmap. This needs at
		// least one caption per path, which loading adds.
		datas.put("id", Bimp.wid+"");
		datas.put("user_id", uid+"");
		datas.put("count", Bimp.drr.size()+"");
		for(int i=0;i<Bimp.drr.size();i++){
			String Str = Bimp.drr.get(i).substring(
					Bimp.drr.get(i).lastIndexOf("/") + 1,
					Bimp.drr.get(i).lastIndexOf("."));
			files.put("attach"+(i+1), FileUtils.SDPATH+Str+".JPEG");
			datas.put("content"+(i+1),Bimp.contents.get(i));
			System.out.println("content"+(i+1)+"："+Bimp.contents.get(i));
		}
		//多文件上传
		new Thread(new MultiImageUpload(files, url, datas,handler)).start();
	}
	
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * A full-screen popup shown at the bottom of the parent view as soon as it is built, with
	 * camera, gallery and cancel buttons.
	 */
	public class PopupWindows extends PopupWindow {
		
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view .findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// Setting a background drawable lets PopupWindow close on outside touches when
			// setOutsideTouchable is true.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Sets shared Bimp flags before opening ImageBucketActivity; the paths that
					// screen adds are picked up in onRestart.
					Bimp.POSTACTIVITY = Bimp.UPLOAD_WORK;
					Bimp.act_bool = false;
					Intent intent = new Intent(UploadWorkActivity.this, ImageBucketActivity.class);
					startActivity(intent);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		// On returning from the gallery or camera, this decodes any paths added to Bimp.drr while
		// away.
		adapter.update();
		super.onRestart();
	}

	/**
	 * Creates an empty file named with the current time in milliseconds under /myimage/ on
	 * external storage. The camera writes the photo there, and path remembers it for
	 * onActivityResult.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Tools.hasSdcard()) {
			File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
					+ "/myimage/");
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/myimage/", String.valueOf(System.currentTimeMillis())
					+ ".jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			path = file.getPath();
			Log.v(TAG, path);
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Path of the last camera output file; it is saved across recreation in onSaveInstanceState.
	 */
	private String path = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 拍照时页面可能被回收,回来后还要用这张照片的路径
		outState.putString("path", path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "requestCode：" + requestCode);
		Log.v(TAG, "resultCode：" + resultCode);
		// resultCode :被启动的Activity返回的结果码
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case TAKE_PICTURE:
			// Once maxSelectPhoto paths are held, further shots are ignored.
			if (Bimp.drr.size() < Bimp.maxSelectPhoto) {
				Bimp.drr.add(path);
				adapter.update();
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public class PhotoListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public PhotoListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			initDate();
		}

		/**
		 * Captions are cleared only when no bitmaps are loaded, which keeps contents aligned index
		 * for index with bmp.
		 */
		private void initDate() {
			// 重建(如旋转屏幕)时已加载的图片保留各自的说明
			if (Bimp.bmp.isEmpty())
				Bimp.contents.clear();
		}
		
		public void update() {
			loading();
		}

		public int getCount() {
			// With 3 bitmaps and a limit above 3 the count is 4, and the last row is the add
			// button; once the limit is reached, no add row is shown.
			return (Bimp.bmp.size()<Bimp.maxSelectPhoto) ? (Bimp.bmp.size()+1) : Bimp.bmp.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if(position<Bimp.drr.size()){
				final int coord=position;
				ViewHolder holder ;
				// The holder is stored under a layout-id key, so views inflated for the add row,
				// which carry no such tag, are never reused as photo rows.
				if (convertView==null||convertView.getTag(R.layout.item_publish_work)==null) {
					convertView = inflater.inflate(R.layout.item_publish_work, parent,false);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.ivphoto);
					holder.etContent=(EditText)convertView.findViewById(R.id.etContent);
					convertView.setTag(R.layout.item_publish_work,holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.layout.item_publish_work);
				}
				if(!Bimp.contents.get(position).isEmpty())
					holder.etContent.setText(Bimp.contents.get(position));
				holder.image.setImageBitmap(Bimp.bmp.get(position));
				// Writes the edited text back to contents when the field loses focus; coord fixes
				// the row index, and the size check guards against contents having been cleared.
				holder.etContent.setOnFocusChangeListener(new View.OnFocusChangeListener(){
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(!hasFocus&&Bimp.contents.size()>coord)
							Bimp.contents.set(coord,((EditText)v).getText().toString());
					}
					
				});
			}else{
				// The add row is inflated new each time rather than recycled.
				convertView = inflater.inflate(R.layout.layout_add_image, parent,false);
				final LinearLayout addview=(LinearLayout)convertView.findViewById(R.id.addview);
				
				addview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new PopupWindows(UploadWorkActivity.this, lvphotos);
					}
				});
			}
			return convertView;
		}
		
		/**
		 * A message with what == 1, sent by loading, refreshes the outer adapter.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Decodes each path from index Bimp.max to the end of drr: it downsizes with
		 * revitionImageSize, rotates by readPictureDegree, appends the bitmap and an empty
		 * caption, saves a copy under the path's base name, then increments max. This keeps max
		 * equal to bmp.size() and contents.size(). For example, with 3 paths and max 1, indexes 1
		 * and 2 are processed and max ends at 3. The Runnable runs on the UI thread.
		 */
		public void loading() {
			runOnUiThread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max != Bimp.drr.size()) {
							try {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								// 解决图片明明是横向拍摄，上传图片后图片竖向的问题
								int degrees = Bimp.readPictureDegree(path);
								int width = bm.getWidth();
								int height = bm.getHeight();
								Matrix m = new Matrix();
								m.setRotate(degrees);
								// Rotating a 400x300 bitmap by 90 degrees gives a 300x400 result.
								bm = Bitmap.createBitmap(bm,0,0,width,height,m,true);
								
								Bimp.bmp.add(bm);
								Bimp.contents.add("");
								String newStr = path.substring(path.lastIndexOf("/") + 1,path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								// The failed path is dropped and max is left unchanged, so the
								// next pass reads the path that moved into its slot.
								Bimp.drr.remove(Bimp.max);
							}
						} else {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}
					}
				}
			});
		}

		public class ViewHolder {
			public ImageView image;
			public EditText etContent;
		}
	}
}
