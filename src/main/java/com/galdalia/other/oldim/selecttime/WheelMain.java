package com.galdalia.other.oldim.selecttime;

import android.view.View;

import com.galdalia.other.ui.R;

import java.util.Calendar;

/**
 * 日期(时间)选择: drives the year, month, day (and hour, minute) wheels of the timepicker layout.
 */
public class WheelMain {
	/**
	 * The year item index is the year minus START_YEAR, e.g. 2024 is item 124.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	/** The screen height; sets the text size of the wheels when given. */
	public int screenheight;

	private View view;
	private boolean hasTime;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	public WheelMain(View view, boolean hasTime) {
		this.view = view;
		this.hasTime = hasTime;
	}

	/** Shows the date wheels at year, month (0-11) and day. */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** Shows the wheels at year, month (0-11), day, hour and minute. */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		// The year wheel is not cyclic, so a year outside 1900-2100 is clamped to the nearest end.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// updateDays reads the year and month wheels and gives the day wheel its adapter.
		// setCurrentItem is ignored while a wheel has no adapter, so the day must be set after
		// this call.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(h);

		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_mins.setAdapter(new NumericAdapter(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(m);

		int visibility = hasTime ? View.VISIBLE : View.GONE;
		wv_hours.setVisibility(visibility);
		wv_mins.setVisibility(visibility);

		// The number of days follows the year and month.
		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// These listeners are added only after the start values are set, so they fire only on the
		// user's changes.
		wv_year.addChangingListener(daysListener);
		wv_month.addChangingListener(daysListener);

		if (screenheight > 0) {
			// The integer division happens first, e.g. 1920px gives 19*3 = 57px with the time
			// wheels and 76px without. screenheight must be set before this call.
			int textSize = (screenheight / 100) * (hasTime ? 3 : 4);
			wv_year.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_day.TEXT_SIZE = textSize;
			wv_hours.TEXT_SIZE = textSize;
			wv_mins.TEXT_SIZE = textSize;
		}
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day, so only the year, month and day set below are
		// used.
		c.clear();
		c.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericAdapter(1, days));
		// The chosen day is kept within the new month, e.g. day 31 becomes day 28 on moving to
		// February 2023.
		wv_day.setCurrentItem(Math.min(current, days - 1));
	}

	/** The chosen date, yyyy-MM-dd, followed by " HH:mm" when the time is shown. */
	public String getTime() {
		// Wheel indexes are zero-based, so the month and day get +1. The year gets START_YEAR
		// added.
		String date = String.format("%d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		if (hasTime) {
			date += String.format(" %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
		}
		return date;
	}

	/** The whole numbers from min to max. */
	private static class NumericAdapter implements WheelAdapter {
		private final int min;
		private final int max;

		NumericAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.valueOf(max).length(), String.valueOf(min).length());
		}
	}
}
