/*
 * Draws a vertical picker wheel over a WheelAdapter and turns it by touch. onMeasure asks for five
 * rows of twice the text size, and for a width of the widest item plus one digit plus the label.
 * onDraw paints the rows around currentItem, shifted by scrollOffset. onTouchEvent adds each drag
 * to scrollOffset and turns every half row height of it into one setCurrentItem step, and that
 * step notifies the changing listeners. TEXT_SIZE is read at each measure and draw rather than
 * cached.
 */
package com.galdalia.other.oldim.selecttime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图: a vertical wheel showing the items of a {@link WheelAdapter}, the current one in the
 * middle. Dragging it up or down turns it one item per item height.
 */
public class WheelView extends View {
	/** Items shown at once; odd, so that the current one is in the middle. */
	private static final int VISIBLE_ITEMS = 5;

	/** Text size in pixels. */
	public int TEXT_SIZE;

	/**
	 * Null until setAdapter; measuring, drawing and touch all handle the null case.
	 */
	private WheelAdapter adapter;
	/**
	 * Index into the adapter, starting at 0; setAdapter does not reset it, so a caller that swaps
	 * in a shorter adapter has to set it again.
	 */
	private int currentItem;
	private boolean cyclic;
	private String label;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * View-relative Y of the previous touch event, taken on ACTION_DOWN so the first move measures
	 * from the press.
	 */
	private float lastTouchY;
	/** How far the wheel is dragged beyond the current item, in pixels. */
	private float scrollOffset;

	/**
	 * Called synchronously and in the order added, once for each single step of a drag.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Default of 20 sp converted to pixels; callers may overwrite the public field before the
		// first layout.
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics());
		linePaint.setColor(Color.GRAY);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The widest item's length feeds the measured width, so a new adapter needs a new layout
		// as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		// The label's width is added in onMeasure, so changing it needs a new layout.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes {@code index} the current item (wrapped round on a cyclic wheel, else kept within the
	 * items) and tells the changing listeners.
	 */
	public void setCurrentItem(int index) {
		// With no items there is nothing to select, and returning here also keeps count from being
		// zero in the modulo below.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo gives a non-negative remainder: with 12 items, -1 becomes (-1 % 12
			// + 12) % 12 = 11, and 12 becomes 0.
			index = ((index % count) + count) % count;
		} else {
			// Non-cyclic wheels clamp instead: with 12 items, 15 becomes 11 and -3 becomes 0.
			index = Math.max(0, Math.min(index, count - 1));
		}
		// An unchanged index neither notifies nor redraws, so setting 0 on a fresh wheel fires no
		// listener.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// For example, a 60 px text size gives 120 px rows and a desired height of 600 px for five
		// rows.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(TEXT_SIZE);
		// At least two characters, so single-digit lists are as wide as two-digit ones.
		int length = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		// One extra digit width serves as margin: years up to 2100 have length 4, so the width is
		// five "0" widths.
		float width = itemPaint.measureText("0") * (length + 1);
		if (label != null) {
			width += itemPaint.measureText(label);
		}
		// resolveSize lets an exact or at-most spec from the parent override the desired size.
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		itemPaint.setTextSize(TEXT_SIZE);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Ascent is negative, so this offset puts the text's visual middle on the row's y rather
		// than its baseline.
		float baseline = -(fm.ascent + fm.descent) / 2;
		int count = adapter.getItemsCount();
		// With five visible rows half is 3, so seven rows (i from -3 to 3) are drawn, and rows
		// sliding in during a drag are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Row i sits i row heights from the centre, moved by the live drag offset.
			canvas.drawText(text, centerX, centerY + i * itemHeight + scrollOffset + baseline, itemPaint);
		}
		// These two lines bound the band of the current item.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (label != null) {
			itemPaint.setColor(Color.BLACK);
			itemPaint.setTextAlign(Paint.Align.RIGHT);
			// The label stays fixed at the right edge of the centre row while the items move.
			canvas.drawText(label, getWidth() - getPaddingRight(), centerY + baseline, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// Touches are consumed even without an adapter, so they do not pass through to views
			// behind.
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Stops an enclosing scrolling parent from taking over the vertical gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive offset means the finger moved down since the last step.
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			int itemHeight = getItemHeight();
			// Dragging down brings the earlier items into the middle; the ends of a non-cyclic
			// wheel stop it.
			while (Math.abs(scrollOffset) > itemHeight / 2f) {
				// Example with 120 px rows: an offset of 200 steps back to 80, which is still over
				// 60, so it steps again to -40; a 200 px drag turns the wheel two items.
				int step = scrollOffset > 0 ? -1 : 1;
				int before = currentItem;
				setCurrentItem(currentItem + step);
				if (before == currentItem) {
					// At the end of a non-cyclic wheel the index does not move, so the offset is
					// pinned at half a row in the drag direction (+60 for step -1) and the loop
					// stops.
					scrollOffset = -step * itemHeight / 2f;
					break;
				}
				scrollOffset += step * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing snaps the current row back to the centre at once, with no animation.
			scrollOffset = 0;
			invalidate();
			break;
		}
		// The whole gesture is always consumed, so after ACTION_DOWN this view receives the moves
		// and the release.
		return true;
	}
}
