/*
 * Shows the app's label and installed version name, both read through the package manager; tapping
 * the back control closes the screen.
 */
package com.galrovan.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;

/**
 * 关于界面: app name and version.
 */
public class MySeting_GuanyuActivity extends WActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanyu);
		findViewById(R.id.guanyu_back).setOnClickListener(this);
		PackageManager pm = getPackageManager();
		((TextView) findViewById(R.id.guanyu_name)).setText(getApplicationInfo().loadLabel(pm));
		try {
			String version = pm.getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.guanyu_version)).setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back control is registered with this listener, so every click closes the
		// screen.
		finish();
	}
}
