/*
 * Lets the user pick a date on three cyclic wheels for year, month and day, and sends the choice
 * to an OnDialogListener when OK is tapped. onCreate binds the views, sizes their text from the
 * screen width and attaches listeners. It then applies the calendar given at construction or
 * through setData and caches the wheel positions. A year or month change rebuilds the day wheel
 * with 28 to 31 entries by the Gregorian leap rule. Every finished scroll refreshes the cached
 * date that OK sends.
 */
package com.galrovan.w_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.upnock.rcb.utils.CommUtils;
import com.upnock.rcb.widget.wheelview.NumericWheelAdapter;
import com.upnock.rcb.widget.wheelview.OnWheelChangedListener;
import com.upnock.rcb.widget.wheelview.OnWheelScrollListener;
import com.upnock.rcb.widget.wheelview.WheelView;
import com.telberel.teacher.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 时间日期计时区
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {
	/** 最大年份 */
	private static int END_YEAR = 2100;

	/**
	 * Lowest selectable year; year item index = year - START_YEAR, so 1900 is item 0 and 2100 is
	 * item 200.
	 */
	private static int START_YEAR = 1900;

	private OnDialogListener mOnDialogListener;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;

	private Button mPositiveButton;
	private Button mNegativeButton;

	private Context mContext;
	private Calendar mCalendar;

	/**
	 * 31-day months as 1-based strings, matched against month index + 1; months in neither list
	 * take the February branch.
	 */
	private String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	private String[] months_little = { "4", "6", "9", "11" };
	/**
	 * Cached selection, 1-based for month and day, written only by setYearMonthDay; the OK button
	 * sends these values rather than reading the wheels.
	 */
	private int curr_year;
	private int curr_month;
	private int curr_day;

	// 添加大小月月份并将其转换为list,方便之后的判断
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	public DatePickerDialog(Context context, Calendar calendar) {
		super(context, R.style.dialog);
		mContext = context;
		this.mCalendar = calendar;
	}

	public DatePickerDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time_layout);

		findView();
		adjustView();
		setListener();
		// Must follow findView because it positions the wheels; setYearMonthDay then caches them
		// so OK works even without a scroll.
		setCalendar(mCalendar);
		setYearMonthDay();
	}

	private void adjustView() {
		int textSize = adjustFontSize(getWindow().getWindowManager());
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
	}

	private void findView() {

		mNegativeButton = (Button) findViewById(R.id.alertCancel);
		mPositiveButton = (Button) findViewById(R.id.alertOk);

		wv_year = (WheelView) findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 年
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字

		wv_month = (WheelView) findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");

		wv_day = (WheelView) findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
	}

	private void setListener() {
		// add wheelview changed listener
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		// add wheelview scroll listener
		wv_year.addScrollingListener(onWheelScrollListener);
		wv_month.addScrollingListener(onWheelScrollListener);
		wv_day.addScrollingListener(onWheelScrollListener);
		mNegativeButton.setOnClickListener(this);
		mPositiveButton.setOnClickListener(this);
	}

	private void setYearMonthDay() {
		// Converts indices to values: year item 100 gives 2000, month item 0 gives 1 (January),
		// day item 14 gives 15.
		curr_year = wv_year.getCurrentItem() + START_YEAR;
		curr_month = (wv_month.getCurrentItem() + 1);
		curr_day = (wv_day.getCurrentItem() + 1);
	}

	/**
	 * Only stores the calendar; onCreate applies it to the wheels, so call this before the dialog
	 * is first shown.
	 */
	public void setData(String time) {
		mCalendar = CommUtils.calendarConver(time);
	}

	public Calendar getSetCalendar() {
		Calendar time = Calendar.getInstance();
		// The month index is passed unchanged because Calendar months are 0-based, unlike the
		// 1-based curr_month sent to the listener.
		time.set(wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1);
		return time;
	}

	/**
	 * set current time
	 */
	public DatePickerDialog setCalendar(Calendar calendar) {
		if (calendar != null) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is 0-based like the month wheel, so it is used directly as the item
			// index.
			wv_year.setCurrentItem(year - START_YEAR);
			wv_month.setCurrentItem(month);
			if (list_big.contains(String.valueOf(month + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// Leap test: 2000 is divisible by 400 and gets 29 days; 1900 is divisible by 100
				// but not by 400 and gets 28; 2024 gets 29.
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
			// Set after the adapter so that the index refers to the new day range, e.g. day 31
			// becomes item 30 of the 31-day adapter.
			wv_day.setCurrentItem(day_of_month - 1);
			Log.i("555", "" + day_of_month);
		}
		return this;
	}

	private final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 每当年changed之后,判断大小月并给他设置值
			int n_year = START_YEAR + newValue;
			if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(wv_month
					.getCurrentItem() + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				if ((n_year % 4 == 0 && n_year % 100 != 0)
						|| (n_year % 400 == 0))
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
	};

	private final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 每当月changed之后,判断大小月并给他设置值
			int n_month = newValue + 1;
			if (list_big.contains(String.valueOf(n_month))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(n_month))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
						.getCurrentItem() + START_YEAR) % 100 != 0)
						|| ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
	};

	/** 滚动时 */
	OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Recomputes the cache after any of the three wheels stops, keeping the OK result in step
		// with what is shown.
		public void onScrollingFinished(WheelView wheel) {
			setYearMonthDay();
		}
	};

	public static int adjustFontSize(WindowManager wm) {
		// Widths above 540 keep 44; e.g. a screen 480 wide gets 34 and one 320 wide gets 24.
		int textSize = 44;
		int screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		if (screenWidth <= 240) {
			// on 240
			textSize = 20;
		} else if (screenWidth <= 320) {
			// on 320
			textSize = 24;
		} else if (screenWidth <= 480) {
			// on 480
			textSize = 34;
		} else if (screenWidth <= 540) {
			// on 540
			textSize = 40;
		}
		return textSize;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alertCancel:
			dismiss();
			break;
		case R.id.alertOk:
			if (mOnDialogListener != null) {
				// curr_month is 1-based here, so March is sent as 3.
				mOnDialogListener.onPositiveButton(curr_year, curr_month, curr_day);
			}
			dismiss();
			break;
		}
	}

	public void setOnDialogListener(OnDialogListener dialogListener) {
		mOnDialogListener = dialogListener;
	}

	public interface OnDateTimeSetListener {
		public void onDateTimeSet(int year,int month,int day);
	}

	public interface OnDialogListener {
		/**确定按钮 */
		public void onPositiveButton(int year,int month,int day);
	}
}
