/*
 * A vertical picker built on a ScrollView. fill() rebuilds one column of labels, each itemHeight
 * tall, with offset blank labels at each end, so item i sits in the middle row when scrollY is i *
 * itemHeight. onMeasure makes the view exactly 2 * offset + 1 rows tall. onScrollChanged keeps
 * selected on the row nearest the current scroll and recolours the labels. After a touch ends,
 * stopCheck polls until scrolling stops, then snaps to the nearest row and reports it.
 */
package com.galdalia.other.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows offset items above and below the selected one, which sits in the
 * middle. When scrolling stops it snaps to the nearest item and tells the listener.
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	/**
	 * Milliseconds between the polls that wait for a fling to settle.
	 */
	private static final int CHECK_DELAY = 50;

	private final LinearLayout column;
	private final int itemHeight;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	/**
	 * Index into items; its label is column child selected + offset because of the leading blanks.
	 */
	private int selected;
	/**
	 * Scroll position at the previous poll; scrolling counts as stopped once two polls see the
	 * same value.
	 */
	private int lastScrollY;
	private OnWheelViewListener listener;

	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			// Still moving, so record the position and poll again rather than snapping mid-fling.
			if (getScrollY() != lastScrollY) {
				lastScrollY = getScrollY();
				postDelayed(this, CHECK_DELAY);
				return;
			}
			// Nearest row to the scroll position, e.g. itemHeight 120 px and scrollY 190 gives
			// 1.58, rounded to 2, so it snaps to 240.
			int index = Math.round(getScrollY() / (float) itemHeight);
			smoothScrollTo(0, index * itemHeight);
			// The bound check keeps the listener from getting an index outside items, e.g. when
			// the list is empty and the scroll is 0.
			if (listener != null && index < items.size()) {
				listener.onSelected(index, items.get(index));
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		// 40 dp in pixels; every label, the measured height and all scroll arithmetic use this one
		// value.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		addView(column);
	}

	/** How many items show above (and below) the selected one. */
	public void setOffset(int offset) {
		this.offset = offset;
		fill();
	}

	public void setItems(List<String> items) {
		// Copied, so later changes to the caller's list do not reach the column.
		this.items = new ArrayList<String>(items);
		fill();
	}

	public void setSeletion(final int position) {
		selected = position;
		highlight();
		// Posted so the scroll runs after pending layout, once the column has its height.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * itemHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	private void fill() {
		column.removeAllViews();
		// The leading blanks let the first item reach the middle row at scrollY 0.
		for (int i = 0; i < offset; i++) {
			column.addView(label(""));
		}
		for (String item : items) {
			column.addView(label(item));
		}
		for (int i = 0; i < offset; i++) {
			column.addView(label(""));
		}
		// New labels have the default colour, so the highlight is applied again.
		highlight();
		requestLayout();
	}

	private TextView label(String text) {
		TextView view = new TextView(getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setText(text);
		return view;
	}

	private void highlight() {
		// With offset 1 and selected 0, child 1 is black and the rest grey.
		for (int i = 0; i < column.getChildCount(); i++) {
			((TextView) column.getChildAt(i)).setTextColor(i == selected + offset ? Color.BLACK : Color.GRAY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height is ignored; offset 1 gives 3 rows, 120 dp.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Uses the same rounding as stopCheck, so the highlight follows the finger live.
		int index = Math.round(t / (float) itemHeight);
		if (index != selected) {
			selected = index;
			highlight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			// Only one poll chain runs at a time, even after several quick taps.
			removeCallbacks(stopCheck);
			postDelayed(stopCheck, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}
}
