/*
 * WheelView calls these on a drag's first move and at its end.
 */
package com.upnock.rcb.widget.wheelview;

public interface OnWheelScrollListener {
	/** 开始拖动 */
	void onScrollingStarted(WheelView wheel);

	/** 拖动结束 */
	void onScrollingFinished(WheelView wheel);
}
