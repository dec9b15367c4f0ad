// Stand-in for the com.ab UI framework's dialog helper: shows a view in a title-less dialog and closes it.
package com.ab.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AbDialogUtil {

	private static Dialog mDialog;

	/** 在无标题的对话框中显示 view，窗口按 gravity 放置 */
	public static void showDialog(View view, int gravity) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		Dialog dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		mDialog = dialog;
	}

	/** 关闭 showDialog 打开的对话框 */
	public static void removeDialog(Context context) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
