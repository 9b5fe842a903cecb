package com.galdalia.other.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal row of the views an adapter makes (adapter.getCount() and
 * adapter.getView(position, null, row)), scrolled sideways. It reports a tap on an item and,
 * while scrolling, the item that has become the first one visible.
 */
abstract class ItemStripScrollView extends HorizontalScrollView {

	private final LinearLayout row;
	/**
	 * This is -1 until a scroll reports an item, so after fill the first report is made even for
	 * item 0.
	 */
	private int firstVisible = -1;

	ItemStripScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Replaces the items with the adapter's views and scrolls back to the first. */
	void fill(Adapter adapter) {
		row.removeAllViews();
		firstVisible = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Passing null makes the adapter build a new view each time. position is copied so
			// that each click reports its own item.
			View item = adapter.getView(i, null, row);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClicked(v, position);
				}
			});
			row.addView(item);
		}
		scrollTo(0, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (int i = 0; i < row.getChildCount(); i++) {
			View item = row.getChildAt(i);
			// The first child whose right edge lies past the scroll x is the first one at least
			// partly visible. Only changes are reported.
			if (item.getRight() > l) {
				if (i != firstVisible) {
					firstVisible = i;
					firstVisibleChanged(i, item);
				}
				return;
			}
		}
	}

	abstract void itemClicked(View view, int position);

	abstract void firstVisibleChanged(int position, View view);
}
