/*
 * Hosts the five main pages as fragments in one container and switches between them with five
 * bottom tabs. onCreate adds each page once, reusing any the fragment manager already holds under
 * the tags "tab0" to "tab4". show_tab then shows the chosen page, hides the rest and colours the
 * matching tab. The fragments and tabs arrays are parallel: slot i of one belongs with slot i of
 * the other. show_tab needs every slot of both arrays filled.
 */
package com.galrovan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telberel.teacher.R;

/**
 * 主界面：五个页面一开始全部加入，底部标签切换显示
 */
public class ManActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Each slot is filled in onCreate, either found by tag or newly created, before show_tab first
	 * reads it.
	 */
	private Fragment[] fragments = new Fragment[5];
	private TextView[] tabs = new TextView[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_man);
		tabs[0] = (TextView) findViewById(R.id.man_tab1);
		tabs[1] = (TextView) findViewById(R.id.man_tab2);
		tabs[2] = (TextView) findViewById(R.id.man_tab3);
		tabs[3] = (TextView) findViewById(R.id.man_tab4);
		tabs[4] = (TextView) findViewById(R.id.man_tab5);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// 重建时由系统恢复的页面不再重复加入
			fragments[i] = fm.findFragmentByTag("tab" + i);
			if (fragments[i] == null) {
				fragments[i] = newFragment(i);
				ft.add(R.id.man_container, fragments[i], "tab" + i);
			}
		}
		// The add transaction is committed before show_tab commits its own, so the hide and show
		// calls act on fragments that were queued as added first.
		ft.commit();
		// Always starts on the first page, also after a recreation, because the chosen tab is not
		// saved.
		show_tab(0);
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 0:
			return new ManActivity_Fragmen1();
		case 1:
			return new ManActivity_Fragmen2();
		case 2:
			return new ManActivity_Fragmen3();
		case 3:
			return new ManActivity_Fragmen4();
		default:
			// Index 4, and any other value, falls to this branch.
			return new ManActivity_MyFragmen();
		}
	}

	/** 显示第index个页面，隐藏其余 */
	private void show_tab(int index) {
		// Every page is visited on each call, so after a tab click exactly one page is shown and
		// one tab has the selected colour.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
				tabs[i].setTextColor(getResources().getColor(R.color.man_tab_selected));
			} else {
				ft.hide(fragments[i]);
				tabs[i].setTextColor(getResources().getColor(R.color.man_tab_normal));
			}
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.man_tab1:
			show_tab(0);
			break;
		case R.id.man_tab2:
			show_tab(1);
			break;
		case R.id.man_tab3:
			show_tab(2);
			break;
		case R.id.man_tab4:
			show_tab(3);
			break;
		case R.id.man_tab5:
			show_tab(4);
			break;
		}
	}
}
