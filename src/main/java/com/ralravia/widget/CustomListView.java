/*
 * Extends ListView with pull-down refresh and load-more at the bottom, reporting both through
 * listener interfaces. A non-selectable header row shows the pull state and a footer row shows
 * load-more progress, so adapter positions are shifted by one. onTouchEvent tracks a pull from the
 * top; onScrollStateChanged and footer clicks start load-more. The refreshing and loading flags
 * keep the two from running together, and callers must call onRefreshComplete and
 * onLoadMoreComplete to release them.
 */
package com.ralravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralravia.student.R;

/**
 * 下拉刷新、上拉加载更多的列表:第0行是下拉头,最后一行是加载更多的脚
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	/** 下拉超过这个距离松开后刷新 */
	private static final int REFRESH_DISTANCE = 80;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private TextView headTips;
	private ProgressBar headProgress;
	private TextView footMore;
	private ProgressBar footProgress;
	/**
	 * Turned off by setCanLoadMore(false) when the data ends, and turned back on by
	 * onRefreshComplete.
	 */
	private boolean canLoadMore = true;
	private boolean loading;
	private boolean refreshing;
	/**
	 * Y of the press that started a pull, or -1 when the press did not begin with the header
	 * visible.
	 */
	private float startY = -1;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View head = inflater.inflate(R.layout.head, null);
		headTips = (TextView) head.findViewById(R.id.head_tipsTextView);
		headProgress = (ProgressBar) head.findViewById(R.id.head_progressBar);
		View foot = inflater.inflate(R.layout.listfooter_more, null);
		footMore = (TextView) foot.findViewById(R.id.load_more);
		footProgress = (ProgressBar) foot.findViewById(R.id.pull_to_refresh_progress);
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Because the header is added first, a click on data row k arrives as position k + 1.
		addHeaderView(head, null, false);
		addFooterView(foot, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (!canLoadMore) {
			// Turning load-more off also clears any loading state still showing in the footer.
			onLoadMoreComplete();
		}
		footMore.setText(canLoadMore ? R.string.p2refresh_end_click_load_more : R.string.p2refresh_end_load_more);
	}

	public void onRefreshComplete() {
		refreshing = false;
		headProgress.setVisibility(View.GONE);
		headTips.setText(R.string.p2refresh_pull_to_refresh);
		// A finished refresh re-enables load-more, since the list starts again from its first
		// page.
		setCanLoadMore(true);
	}

	public void onLoadMoreComplete() {
		loading = false;
		footProgress.setVisibility(View.GONE);
	}

	public void onLoadMoreComplete(boolean canLoadMore) {
		onLoadMoreComplete();
		setCanLoadMore(canLoadMore);
	}

	private void loadMore() {
		// Runs only when more data may exist, nothing is already loading or refreshing, and a
		// listener is set; repeated scroll or click events are otherwise ignored.
		if (canLoadMore && !loading && !refreshing && loadMoreListener != null) {
			loading = true;
			footProgress.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only begin when row 0, the header, is the first visible row.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !refreshing) {
				// The tip changes to "release to refresh" once the finger is more than
				// REFRESH_DISTANCE pixels below the start.
				headTips.setText(ev.getY() - startY > REFRESH_DISTANCE ? R.string.p2refresh_release_refresh
						: R.string.p2refresh_pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: a press at y=100 released at y=190 moves 90 > 80, so the refresh starts if
			// nothing else is running.
			if (startY >= 0 && ev.getY() - startY > REFRESH_DISTANCE && !refreshing && !loading && refreshListener != null) {
				refreshing = true;
				headProgress.setVisibility(View.VISIBLE);
				headTips.setText(R.string.p2refresh_doing_head_refresh);
				refreshListener.onRefresh();
			}
			// Reset on every release so the next gesture must arm the pull again.
			startY = -1;
			break;
		}
		// The event is always passed on, so normal scrolling works during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires once scrolling stops with the footer as last visible row; getCount
		// includes header and footer, so > 2 needs at least one data row.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getCount() > 2) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
