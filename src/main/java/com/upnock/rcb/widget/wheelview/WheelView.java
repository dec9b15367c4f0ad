/*
 * Draws a numeric wheel from a NumericWheelAdapter, keeping the selected index in currentItem and
 * the drag distance left over from whole rows in dragOffset. onTouchEvent turns finger movement
 * into whole-row steps through setCurrentItem, which clamps or wraps the index and notifies change
 * listeners. onDraw then places rows around currentItem, shifted by dragOffset. Row height and
 * measured size both derive from the shared static TEXT_SIZE.
 */
package com.upnock.rcb.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 画出当前项上下各两项, 当前项加粗并带标签; 上下拖动按整行切换当前项.
 */
public class WheelView extends View {

	/** 文字大小(px) */
	public static int TEXT_SIZE = 24;

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Pixels between the number column and the label; it counts in both the measured width and the
	 * label's x position.
	 */
	private static final int LABEL_GAP = 8;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint bandPaint;

	private float lastY;
	/** 不足一行的拖动距离 */
	private float dragOffset;
	/**
	 * True from the first ACTION_MOVE until the next ACTION_UP or ACTION_CANCEL, so scroll
	 * listeners hear each start and each finish once.
	 */
	private boolean isScrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(0xFF888888);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setColor(0xFF222222);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint = new Paint();
		bandPaint.setColor(0x22000000);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// 项数变少时(如大月换小月)当前项落到最后一项
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		// Width depends on the adapter's longest number, so a new layout is requested as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项, 改变时通知 OnWheelChangedListener */
	public void setCurrentItem(int index) {
		// Needs an adapter, since the count comes from it. Cyclic example: count 31 and index -1
		// give ((-1 % 31) + 31) % 31 = 30, the last item; a non-cyclic wheel clamps -1 to 0.
		int count = adapter.getItemsCount();
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners run only on a real change and before the redraw, so setting the same index
		// again is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// One and a half text sizes in integer arithmetic: 24 gives 36 px.
		return TEXT_SIZE * 3 / 2;
	}

	private float getLabelWidth() {
		return label == null ? 0 : currentPaint.measureText(label) + LABEL_GAP;
	}

	private float getMaxTextWidth() {
		// Width of as many '0' characters as the longest item has, or of one when no adapter is
		// set.
		int length = adapter == null ? 1 : adapter.getMaximumLength();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append('0');
		}
		return currentPaint.measureText(sb.toString());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Text size is applied here and again in onDraw because TEXT_SIZE is a public static that
		// can change between calls.
		itemPaint.setTextSize(TEXT_SIZE);
		currentPaint.setTextSize(TEXT_SIZE);
		// TEXT_SIZE is added as side margin on top of the number and label widths; the height
		// holds exactly VISIBLE_ITEMS rows, 5 × 36 = 180 px at the default size, before padding.
		int width = (int) (getMaxTextWidth() + getLabelWidth()) + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		itemPaint.setTextSize(TEXT_SIZE);
		currentPaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		float textX = (getWidth() - getLabelWidth()) / 2f;
		Paint.FontMetrics fm = currentPaint.getFontMetrics();
		// ascent is negative, so this moves the baseline down by half the glyph height and centres
		// the text on y.
		float baseShift = -(fm.ascent + fm.descent) / 2f;

		// 当前项的高亮条
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);

		int half = VISIBLE_ITEMS / 2;
		// Runs from -3 to 3, one row beyond the five visible on each side, so a row sliding in
		// during a drag is already drawn.
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + dragOffset + baseShift;
			canvas.drawText(adapter.getItem(index), textX, y, i == 0 ? currentPaint : itemPaint);
		}
		if (label != null) {
			// currentPaint is shared with the numbers, so its alignment is switched to LEFT for
			// the label and then set back to CENTER.
			currentPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, textX + getMaxTextWidth() / 2f + LABEL_GAP, centerY + baseShift, currentPaint);
			currentPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			// Stops a scrolling parent from taking the moves that follow.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// 拖过半行就换一项: 向下拖是上一项, 向上拖是下一项
			while (Math.abs(dragOffset) > itemHeight / 2f) {
				// Example with 36 px rows: a drag of -80 px steps forward to -44, then to -8,
				// which is below 18 and is drawn as a small shift.
				int step = dragOffset > 0 ? -1 : 1;
				int next = currentItem + step;
				if (!isCyclic && (next < 0 || next >= adapter.getItemsCount())) {
					// At an end of a non-cyclic wheel the extra drag is discarded, so dragging
					// back moves off the end row at once.
					dragOffset = 0;
					break;
				}
				setCurrentItem(next);
				dragOffset += step * itemHeight;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the remainder snaps the wheel to the whole row.
			dragOffset = 0;
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			invalidate();
			return true;
		}
		return true;
	}
}
