/*
 * Base for the app's screens. It gives each screen a LayoutInflater and keeps it in
 * MainApplication's list while alive, so finishActivity can close it.
 */
package com.telberel.teacher;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

public class WActivity extends Activity {

	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		MainApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the list stops holding the activity once it is being
		// destroyed.
		MainApplication.removeActivity(this);
		super.onDestroy();
	}
}
