/*
 * Edits the study reminder settings kept by MySeting: a daily study duration in minutes and a
 * start and end time window, each with its own on/off toggle. onCreate loads the stored values
 * into the fields and hides the input of each option that is switched off. The toggles save their
 * state as soon as they are clicked. The duration and times are saved only when the confirm button
 * passes validation. Start and end are chosen through show_time, which writes the picked time into
 * the tapped field as text.
 */
package com.galrovan.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telberel.teacher.MySeting;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.zt.utils.Time_Util;

public class MySeting_TimeActivity extends WActivity implements View.OnClickListener {

	private LinearLayout back_lay;
	private EditText editText_sum;// 学习总时长
	private TextView editText_start;// 开始时间
	private TextView editText_end;// 结束时间
	private Button button_up;// 更改
	private ToggleButton toggleButton1;
	private ToggleButton toggleButton2;
	private Dialog dialog;// 时间选择器
	private LinearLayout layout_2;// 开启提醒的布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text);
		back_lay = (LinearLayout) findViewById(R.id.act_back);
		back_lay.setOnClickListener(this);
		layout_2 = (LinearLayout) findViewById(R.id.seting_thime_lay2);
		editText_sum = (EditText) findViewById(R.id.seting_thime_ed1);
		editText_start = (TextView) findViewById(R.id.seting_thime_ed2);
		editText_start.setOnClickListener(this);
		editText_end = (TextView) findViewById(R.id.seting_thime_ed3);
		editText_end.setOnClickListener(this);
		button_up = (Button) findViewById(R.id.seting_thime_bt1);
		button_up.setOnClickListener(this);
		toggleButton1 = (ToggleButton) findViewById(R.id.seting_thime_Tbt1);
		toggleButton2 = (ToggleButton) findViewById(R.id.seting_thime_Tbt2);
		// toggleButton1 controls the duration and toggleButton2 the time window, and onClick uses
		// the same pairing.
		toggleButton1.setChecked(MySeting.getTMS(MySeting_TimeActivity.this));// 时长
		toggleButton2.setChecked(MySeting.getTMS_s(MySeting_TimeActivity.this));// 时间
		toggleButton1.setOnClickListener(this);
		toggleButton2.setOnClickListener(this);
		editText_start.setText(MySeting.getStartTime(MySeting_TimeActivity.this));
		editText_end.setText(MySeting.getEndtTime(MySeting_TimeActivity.this));
		editText_sum.setText(MySeting.getSUMTime(MySeting_TimeActivity.this) + "");
		if (toggleButton1.isChecked()) {
			editText_sum.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not
			// shift when a toggle changes.
			editText_sum.setVisibility(View.INVISIBLE);
		}
		if (toggleButton2.isChecked()) {
			layout_2.setVisibility(View.VISIBLE);
		} else {
			layout_2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		case R.id.seting_thime_Tbt1:
			// The toggle has already changed state when the click arrives, so isChecked gives the
			// new value to save.
			MySeting.setTMS(MySeting_TimeActivity.this, toggleButton1.isChecked());
			System.out.println(toggleButton1.isChecked());
			if (toggleButton1.isChecked()) {
				editText_sum.setVisibility(View.VISIBLE);
			} else {
				editText_sum.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.seting_thime_Tbt2:
			MySeting.setTMS_s(MySeting_TimeActivity.this, toggleButton2.isChecked());
			if (toggleButton2.isChecked()) {
				layout_2.setVisibility(View.VISIBLE);
			} else {
				layout_2.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.seting_thime_ed2:// 选择开始时间
			show_time(editText_start);
			break;
		case R.id.seting_thime_ed3:// 选择结束时间
			show_time(editText_end);
			break;
		case R.id.seting_thime_bt1:// 确定修改
			String start_time = editText_start.getText().toString();
			String end_time = editText_end.getText().toString();// 结束时间不能比开始时间早
			String sum_tim = editText_sum.getText().toString();
			// Each value is checked and saved only while its toggle is on; an option that is off
			// keeps its stored value.
			if (toggleButton1.isChecked()) {
				try {
					// A blank or non-numeric entry such as "1h" throws here, and the break leaves
					// the screen open without saving anything.
					MySeting.setSUMTime(MySeting_TimeActivity.this, Integer.parseInt(sum_tim));
				} catch (NumberFormatException e) {
					Toast.makeText(MySeting_TimeActivity.this, "请填写学习时长（分钟）", Toast.LENGTH_LONG).show();
					break;
				}
			}
			// The duration was already saved above, so failing the time check below still keeps
			// the new duration.
			if (toggleButton2.isChecked()) {
				// The times are saved only when Time_Util.is_time returns 2; any other result
				// shows the end-before-start message and keeps the screen open.
				if (Time_Util.is_time(start_time, end_time) == 2) {
					try {
						MySeting.setStartTime(MySeting_TimeActivity.this, start_time);
						MySeting.setEndtTime(MySeting_TimeActivity.this, end_time);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(MySeting_TimeActivity.this, "结束时间必须大于起始时间", Toast.LENGTH_LONG).show();
					break;
				}
			}
			// Reached only when every enabled check has passed.
			finish();
			break;
		}
	}

	/***************** 展示DIALOG ****************/
	private void show_time(final TextView textView) {

		dialog = new Dialog(MySeting_TimeActivity.this, R.style.CustomDialog);
		dialog.setContentView(R.layout.my_time_dialog_lay);// 设置内容
		Button button1 = (Button) dialog.findViewById(R.id.fragment_my_mdg_bt1);// 确定
		Button button2 = (Button) dialog.findViewById(R.id.fragment_my_mdg_bt2);// 关闭

		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.fragment_my_mdg_tp);
		// In 24-hour mode the hour runs from 0 to 23, so after padding the text always has the
		// form HH:mm.
		timePicker.setIs24HourView(true);
		button1.setOnClickListener(new View.OnClickListener() {// 确定

			@Override
			public void onClick(View v) {
				String hour = timePicker.getCurrentHour().toString();
				String minute = timePicker.getCurrentMinute().toString();
				// Pads single digits, so hour 9 and minute 5 become "09:05", matching the stored
				// format.
				if (hour.length() < 2) {
					hour = "0" + hour;
				}
				if (minute.length() < 2) {
					minute = "0" + minute;
				}
				textView.setText(hour + ":" + minute);
				dialog.dismiss();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {// 关闭

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();// 显示对话框
	}
}
