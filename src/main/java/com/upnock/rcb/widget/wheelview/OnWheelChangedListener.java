/*
 * Callback that WheelView.setCurrentItem calls with the old and new item index.
 */
package com.upnock.rcb.widget.wheelview;

public interface OnWheelChangedListener {
	/** 当前项改变 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
