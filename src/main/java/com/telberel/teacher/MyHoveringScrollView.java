/*
 * A ScrollView subclass with only the constructor used for inflating from XML; it adds no
 * behaviour of its own.
 */
package com.telberel.teacher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyHoveringScrollView extends ScrollView {

	public MyHoveringScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
