/*
 * Wraps the shared item strip for a CanjiarenshuAdapter: initDatas fills the row from the adapter,
 * and the strip's tap and first-visible callbacks are passed on to whichever listeners are set.
 */
package com.galdalia.other.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdalia.other.adapter.CanjiarenshuAdapter;

/** Horizontal strip of the items of a CanjiarenshuAdapter (the people who joined an invitation or party). */
public class MyHorizontalScrollView2 extends ItemStripScrollView {

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private CurrentImageChangeListener currentImageChangeListener;
	private OnItemClickListener onItemClickListener;

	public MyHorizontalScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces every item with the adapter's views and scrolls back to the start.
	 */
	public void initDatas(CanjiarenshuAdapter adapter) {
		fill(adapter);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
		currentImageChangeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * With no listener set, the tap is dropped.
	 */
	@Override
	void itemClicked(View view, int position) {
		if (onItemClickListener != null) {
			onItemClickListener.onClick(view, position);
		}
	}

	/**
	 * Runs only when a different item becomes the first visible one while scrolling, not for every
	 * scroll step.
	 */
	@Override
	void firstVisibleChanged(int position, View view) {
		if (currentImageChangeListener != null) {
			currentImageChangeListener.onCurrentImgChanged(position, view);
		}
	}
}
