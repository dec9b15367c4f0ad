// Stand-in for the com.ab UI framework's sliding tab view: a strip of text tabs above a ViewPager of fragments.
package com.ab.view.sliding;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AbSlidingTabView extends LinearLayout {

	private HorizontalScrollView mTabScrollView;
	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private FragmentPagerAdapter mPagerAdapter;

	private int tabTextColor = 0xff000000;
	private int tabSelectColor = 0xff000000;
	private int tabTextSize = 30;
	private int tabBackgroundResource = 0;
	private int tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom;

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		mTabScrollView = new HorizontalScrollView(context);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(HORIZONTAL);
		mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
		mTabScrollView.addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(mTabScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mPagerAdapter = new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/** 以下样式在 addItemView 时用于新标签 */
	public void setTabTextColor(int color) {
		tabTextColor = color;
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
	}

	/** 字号，单位像素 */
	public void setTabTextSize(int size) {
		tabTextSize = size;
	}

	public void setTabBackgroundResource(int resId) {
		tabBackgroundResource = resId;
	}

	public void setTabLayoutBackgroundResource(int resId) {
		mTabLayout.setBackgroundResource(resId);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPaddingLeft = left;
		tabPaddingTop = top;
		tabPaddingRight = right;
		tabPaddingBottom = bottom;
	}

	/** 添加一个标签及其页面 */
	public void addItemView(String title, Fragment fragment) {
		final int index = mFragments.size();
		mFragments.add(fragment);

		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		if (tabBackgroundResource != 0) {
			tab.setBackgroundResource(tabBackgroundResource);
		}
		tab.setPadding(tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		mTabs.add(tab);
		mTabLayout.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		mPagerAdapter.notifyDataSetChanged();
		selectTab(mViewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.size(); i++) {
			TextView tab = mTabs.get(i);
			boolean selected = i == position;
			tab.setSelected(selected);
			tab.setTextColor(selected ? tabSelectColor : tabTextColor);
		}
		if (position < mTabs.size()) {
			TextView tab = mTabs.get(position);
			mTabScrollView.smoothScrollTo(tab.getLeft() - (mTabScrollView.getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
