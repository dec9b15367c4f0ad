/*
 * A dialog with the CustomDialog theme and the custom progress layout. createDialog sets the
 * content view, and setMessage needs that view because it looks up the message text inside it.
 */
package com.galrovan.w_view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telberel.teacher.R;

/** 加载中对话框: 转圈 + 文字 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		return dialog;
	}

	/** 设置提示文字 */
	public CustomProgressDialog setMessage(String message) {
		// The view is only found after setContentView, so call this on a dialog from createDialog.
		// Returns the dialog so calls can be chained.
		TextView textView = (TextView) findViewById(R.id.custom_progress_msg);
		textView.setText(message);
		return this;
	}
}
