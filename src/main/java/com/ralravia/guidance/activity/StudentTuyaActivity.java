/*
 * Lets a student hand-write the answer to one question on a TuyaView, with the question's number,
 * title and type taken from the intent. Save renders the background and the committed strokes to a
 * JPEG named from the user id, PracticeActivity.id and the question id. It then finishes with
 * result code 1 and the path, or a null path when saving failed; cancel finishes with result code
 * 2. TuyaView keeps finished strokes in an off-screen bitmap created in onSizeChanged and draws
 * the stroke in progress as a Path on top.
 */
package com.ralravia.guidance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 简答题手写答案:画好后存成 /campusChat/essay/{用户id}{练习id}{题目id}.jpg(EssayImageUpload从这里上传),
 * 返回1和图片路径;返回2表示改用键盘输入
 */
public class StudentTuyaActivity extends BaseActivity {
	private TuyaView tuyaView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuya_layout);
		tuyaView = (TuyaView) findViewById(R.id.tuyaView);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.timu)).setText(intent.getIntExtra("num", 1) + "." + intent.getStringExtra("questionTitle"));
		((TextView) findViewById(R.id.timuleixing)).setText(intent.getStringExtra("questionType"));
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parts are joined with no separators. For example, user 12, practice 3 and
				// question 7 give 1237.jpg.
				String path = Environment.getExternalStorageDirectory().getPath() + "/campusChat/essay/"
						+ ChatApplication.getInstance().getUser_2().getId() + PracticeActivity.id
						+ getIntent().getStringExtra("id") + ".jpg";
				// save returns false on any exception, so the caller gets a null path instead of a
				// file name that may not exist.
				setResult(1, new Intent().putExtra("path", tuyaView.save(path) ? path : null));
				finish();
			}
		});
		findViewById(R.id.btn_fenxiang).setVisibility(View.GONE);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(2);
				finish();
			}
		});
	}

	/**
	 * 涂鸦画板:用手指画线,可以画在一张背景图上
	 */
	public static class TuyaView extends View {
		private Paint paint = new Paint();
		private Path path = new Path();
		/**
		 * Holds the finished strokes. It is null until the view has a size, and it is replaced,
		 * dropping earlier strokes, whenever the size changes.
		 */
		private Bitmap strokes;
		private Canvas canvas;
		private Bitmap background;

		public TuyaView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);
			paint.setAntiAlias(true);
		}

		public void setBackgroundImage(Bitmap background) {
			this.background = background;
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			strokes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(strokes);
		}

		@Override
		protected void onDraw(Canvas c) {
			draw(c, true);
		}

		private void draw(Canvas c, boolean withPath) {
			// White goes first, so areas not covered by the background come out white in the JPEG.
			c.drawColor(Color.WHITE);
			if (background != null) {
				// Stretched to fill the whole view, whatever its aspect ratio.
				c.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
			if (strokes != null) {
				c.drawBitmap(strokes, 0, 0, null);
			}
			// save passes false, so only committed strokes are saved. onDraw passes true, so the
			// stroke shows while the finger is still down.
			if (withPath) {
				c.drawPath(path, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(event.getX(), event.getY());
				// A stroke finished before the view has a size is dropped.
				if (canvas != null) {
					canvas.drawPath(path, paint);
				}
				// Reset so the next stroke starts fresh; the committed copy now lives in strokes.
				path.reset();
				break;
			}
			invalidate();
			// Returning true claims the gesture, so MOVE and UP events keep arriving.
			return true;
		}

		/** 把背景和笔迹存成JPEG */
		public boolean save(String file) {
			try {
				// At least 1x1 because createBitmap rejects zero sizes, as when saving before
				// layout.
				Bitmap image = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
				draw(new Canvas(image), false);
				// Creates the essay directory on the first save.
				new File(file).getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
