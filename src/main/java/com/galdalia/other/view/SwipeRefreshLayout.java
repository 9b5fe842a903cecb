package com.galdalia.other.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Wraps one scrolling child (a ListView or GridView). Pulling down when the child is at its top
 * asks the OnRefreshListener to refresh; pulling up when it is at its bottom asks the
 * OnLoadListener to load more. While a refresh (or load) runs, a coloured bar shows at the top
 * (or bottom) until setRefreshing(false) (or setLoading(false)). Without a child it does nothing.
 */
public class SwipeRefreshLayout extends ViewGroup {

	/** Which pulls are allowed: down at the top, or both. */
	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = -1;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean loadNoFull = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Default bar colours, kept until setColor replaces them. setColor writes exactly four entries
	 * into this array.
	 */
	private final int[] colors = { 0xff33b5e5, 0xff99cc00, 0xffffbb33, 0xffff4444 };
	private final Paint paint = new Paint();
	private final int touchSlop;
	private final int barHeight;
	private final int triggerDistance;
	private float downY;
	/**
	 * The current pull: PULL_DOWN, PULL_UP, or 0 while none has started. Its sign also turns a
	 * pull-up's negative move into a positive distance.
	 */
	private int pull;
	/**
	 * How far the pull has gone, in pixels, from 0 up to triggerDistance.
	 */
	private float pulled;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The bar is 4dp tall and a pull must reach 64dp. At density 2 that is an 8px bar and a
		// 128px pull.
		barHeight = (int) (4 * density);
		triggerDistance = (int) (64 * density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	/** The four bar colours, as colour resource ids. */
	public void setColor(int color1, int color2, int color3, int color4) {
		int[] ids = { color1, color2, color3, color4 };
		for (int i = 0; i < ids.length; i++) {
			colors[i] = getResources().getColor(ids[i]);
		}
		invalidate();
	}

	/** The same as setColor, under the name android.support's SwipeRefreshLayout uses. */
	public void setColorScheme(int color1, int color2, int color3, int color4) {
		setColor(color1, color2, color3, color4);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Whether pulling up loads more even when the child's items do not fill it. */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	private View target() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		View target = target();
		if (target != null) {
			target.measure(
					MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = target();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
		}
	}

	/** The pull a vertical move of dy may start, or 0. */
	private int pullFor(float dy) {
		View target = target();
		// This is only called when busy() is false, so target is not null. A pull down needs the
		// child scrolled to its top.
		if (dy > touchSlop && refreshListener != null
				&& !target.canScrollVertically(-1)) {
			return PULL_DOWN;
		}
		// A pull up needs Mode.BOTH, a load listener and the child at its bottom. Unless
		// loadNoFull is set, the child must also be able to scroll up, so its content must be
		// taller than it.
		if (dy < -touchSlop && mode != Mode.PULL_FROM_START && loadListener != null
				&& !target.canScrollVertically(1) && (loadNoFull || target.canScrollVertically(-1))) {
			return PULL_UP;
		}
		return 0;
	}

	private boolean busy() {
		// While the view is disabled, has no child, or a refresh or load is running, touches pass
		// to the child untouched.
		return !isEnabled() || target() == null || refreshing || loading;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (busy()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down is seen here before the child takes the gesture, so downY is set even when
			// onTouchEvent never gets the down.
			downY = ev.getY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			pull = pullFor(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pull = 0;
			break;
		}
		// Returning true once a pull starts takes the rest of the gesture from the child and sends
		// it to onTouchEvent.
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (busy()) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pull = 0;
			// This is reached when no child took the down. Claiming it keeps the following moves
			// coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pull == 0) {
				pull = pullFor(dy);
			}
			if (pull != 0) {
				// The bar moves at half the finger's speed and stops at triggerDistance. At
				// density 2 a 200px drag gives 100, and a 300px drag gives 128.
				pulled = Math.max(0, Math.min(triggerDistance, pull * dy / 2));
				// The child follows the pull: it moves down for a refresh and up for a load.
				target().setTranslationY(pull * pulled);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a lift after a full pull triggers. A cancel never does.
			boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance;
			int done = pull;
			pull = 0;
			pulled = 0;
			target().setTranslationY(0);
			invalidate();
			// The flag is set before the listener runs, so busy() blocks new pulls and the
			// listener may clear the flag at once.
			if (trigger && done == PULL_DOWN) {
				setRefreshing(true);
				refreshListener.onRefresh();
			} else if (trigger && done == PULL_UP) {
				setLoading(true);
				loadListener.onLoad();
			}
			return true;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		if (pull != 0 && pulled > 0) {
			// While pulling, the bar grows from the middle as the pull nears the trigger point.
			int half = (int) (width * pulled / triggerDistance / 2);
			// When pulled equals triggerDistance, half is width/2 and the bar is full width. Width
			// 720 at half the trigger distance gives a 360px bar.
			int top = pull == PULL_DOWN ? 0 : getHeight() - barHeight;
			paint.setColor(colors[0]);
			canvas.drawRect(width / 2 - half, top, width / 2 + half, top + barHeight, paint);
		}
		if (refreshing || loading) {
			// The colours step one place every 150ms. The delayed redraw below repeats while
			// either flag is set and stops once both are cleared.
			int shift = (int) (SystemClock.uptimeMillis() / 150 % colors.length);
			// The extra pixel covers the rounding remainder. Width 1081 gives 271, and 4 × 271 =
			// 1084.
			int segment = width / colors.length + 1;
			if (refreshing) {
				drawBar(canvas, 0, segment, shift);
			}
			if (loading) {
				drawBar(canvas, getHeight() - barHeight, segment, shift);
			}
			postInvalidateDelayed(150);
		}
	}

	/**
	 * Draws the colour segments side by side across the width, rotated by shift.
	 */
	private void drawBar(Canvas canvas, int top, int segment, int shift) {
		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[(i + shift) % colors.length]);
			canvas.drawRect(i * segment, top, (i + 1) * segment, top + barHeight, paint);
		}
	}
}
