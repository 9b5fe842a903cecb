package com.galdalia.other.oldim.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalia.other.ui.R;

/**
 * A ListView with pull-down refresh (drag the top of the list down and let go) and a "查看更多"
 * footer that loads more; both are reported to the {@link IXListViewListener} and ended by
 * {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView {

	/** Told when the user asks for a refresh or for more items. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** Share of the finger's movement the header follows. */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooterView;
	/** Header height from which letting go starts a refresh. */
	private int mRefreshHeight;
	/**
	 * -1 means no drag is being tracked. A MOVE that comes without a DOWN takes its own Y as the
	 * start, so the first step is 0.
	 */
	private float mLastY = -1;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// 60dp in pixels, e.g. 120px at density 2. It is also the footer's minimum height.
		mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// The header starts at height 0, so it is hidden until the user drags it open.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// The header is added in the constructor, before any adapter is set, which older platform
		// versions require. Passing false makes it not selectable.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinHeight(mRefreshHeight);
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The text sits in a wrapper row, so making the text GONE collapses the footer while the
		// row stays in the list.
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** Shows or hides the "查看更多" footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Turning loading off drops a pending load, so a later enable can start a new one even
			// without stopLoadMore.
			mPullLoading = false;
		}
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** Ends loading more: the footer reads "查看更多" again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** The time of the last refresh, shown under the header hint. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights become 0, so an upward drag never pushes the header below hidden.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
		// While refreshing, the hint keeps the loading text that was set on release.
		if (!mPullRefreshing) {
			mHeaderHint.setText(lp.height > mRefreshHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void startLoadMore() {
		// Only one load runs at a time. Clicks while loading, or while loading is disabled, do
		// nothing.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText(R.string.xlistview_footer_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top of the list a downward drag opens the header.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// The header follows only part of the drag, e.g. a 90px move opens it 50px. Each
				// step is truncated to whole pixels.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// UP, CANCEL and any other action end the drag.
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// Only a header pulled past mRefreshHeight starts a refresh. It then stays at
				// exactly that height until stopRefresh; a shorter pull just closes.
				if (getHeaderHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(mRefreshHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event still goes to ListView, so the list keeps scrolling normally.
		return super.onTouchEvent(ev);
	}
}
