// Stand-in for the com.ab UI framework's pull-to-refresh view: wraps a list; pulling down at its top
// asks for a refresh, pulling up at its bottom asks for more, with a progress header/footer meanwhile.
package com.ab.view.pullview_w;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private HeaderView mHeaderView;
	private FooterView mFooterView;
	private View mTarget;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private int mTouchSlop;
	private float mDownY;
	private int mPullState = PULL_NONE;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 与列表自身的滑动阈值相同，在列表接管滑动之前截获
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new HeaderView(context, "正在刷新...");
		mFooterView = new FooterView(context, "正在加载...");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局中声明的列表，占满头尾之间的空间
		mTarget = getChildAt(0);
		mTarget.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	public void onHeaderRefreshFinish() {
		mHeaderView.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		mFooterView.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPullState = PULL_NONE;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			checkPull(ev.getY() - mDownY);
		}
		return mPullState != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				checkPull(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPullState == PULL_DOWN) {
				mHeaderView.setVisibility(VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPullState == PULL_UP) {
				mFooterView.setVisibility(VISIBLE);
				mOnFooterLoadListener.onFooterLoad(this);
			}
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 列表在顶部时下拉、在底部时上拉超过阈值，记下拉动方向 */
	private void checkPull(float dy) {
		if (dy > mTouchSlop && mOnHeaderRefreshListener != null && !mTarget.canScrollVertically(-1)) {
			mPullState = PULL_DOWN;
		} else if (dy < -mTouchSlop && mOnFooterLoadListener != null && !mTarget.canScrollVertically(1)) {
			mPullState = PULL_UP;
		}
	}

	/** 进度条 + 文字 */
	private static class ProgressRow extends LinearLayout {

		protected ProgressBar mProgressBar;

		ProgressRow(Context context, String text) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			mProgressBar = new ProgressBar(context);
			int size = pad * 3;
			addView(mProgressBar, new LayoutParams(size, size));
			TextView textView = new TextView(context);
			textView.setText(text);
			textView.setPadding(pad, 0, 0, 0);
			addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setVisibility(GONE);
		}
	}

	public static class HeaderView extends ProgressRow {

		HeaderView(Context context, String text) {
			super(context, text);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
	}

	public static class FooterView extends ProgressRow {

		FooterView(Context context, String text) {
			super(context, text);
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
	}
}
