/*
 * Shows a strip of six tab labels, each with an underline view and its own list, and fills the
 * lists from one network request. onCreate posts the request with typeid 1 through HttpUtils and
 * registers this fragment as the receiver of results. onCreateView builds the six lists, the map
 * lists behind them and their adapters. When the response arrives, onNetworkSuccess parses a JSON
 * array whose entries each hold a nested resources array, turns each resource into a map of
 * strings and appends it to the tab matching that entry's position. Tapping a label resets every
 * tab through set_view_date, then highlights and shows only the chosen one.
 */
package com.galrovan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberel.teacher.R;
import com.galrovan.Adapter.My_list_fm2_Adapter;
import com.galrovan.w_view.CustomProgressDialog;
import com.zt.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ManActivity_Fragmen2 extends Fragment implements
		View.OnClickListener, HttpUtils.DealNetworkResult ,AdapterView.OnItemClickListener{

	private HttpUtils httpUtils;
	private CustomProgressDialog customProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("typeid", "1");
		String url = "http://teacher-app.example/list_teaching_cases.jsp";
		// The URL doubles as the request tag, and onNetworkSuccess matches on that exact string,
		// so both places must change together.
		httpUtils.post(url, url, param);

	}
	public static RelativeLayout relativeLayout;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.man_fragment2, container, false);
		textView1 = (TextView) view.findViewById(R.id.man_fm2_lay1_text1);
		textView2 = (TextView) view.findViewById(R.id.man_fm2_lay1_text2);
		textView3 = (TextView) view.findViewById(R.id.man_fm2_lay1_text3);
		textView4 = (TextView) view.findViewById(R.id.man_fm2_lay1_text4);
		textView5 = (TextView) view.findViewById(R.id.man_fm2_lay1_text5);
		textView6 = (TextView) view.findViewById(R.id.man_fm2_lay1_text6);

		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
		textView4.setOnClickListener(this);
		textView5.setOnClickListener(this);
		textView6.setOnClickListener(this);

		view1 = view.findViewById(R.id.man_fm2_lay1_view1);
		view2 = view.findViewById(R.id.man_fm2_lay1_view2);
		view3 = view.findViewById(R.id.man_fm2_lay1_view3);
		view4 = view.findViewById(R.id.man_fm2_lay1_view4);
		view5 = view.findViewById(R.id.man_fm2_lay1_view5);
		view6 = view.findViewById(R.id.man_fm2_lay1_view6);

		listView1 = (ListView) view.findViewById(R.id.man_fm2_list1);
		listView2 = (ListView) view.findViewById(R.id.man_fm2_list2);
		listView3 = (ListView) view.findViewById(R.id.man_fm2_list3);
		listView4 = (ListView) view.findViewById(R.id.man_fm2_list4);
		listView5 = (ListView) view.findViewById(R.id.man_fm2_list5);
		listView6 = (ListView) view.findViewById(R.id.man_fm2_list6);

		// These lists back the adapters built just below: onNetworkSuccess appends to them in
		// place and then notifies the matching adapter, so they must exist before a response is
		// handled, and they cannot be replaced without rebuilding their adapter.
		shuju_list = new ArrayList<Map<String, String>>();
		shuju_list2 = new ArrayList<Map<String, String>>();
		shuju_list3 = new ArrayList<Map<String, String>>();
		shuju_list4 = new ArrayList<Map<String, String>>();
		shuju_list5 = new ArrayList<Map<String, String>>();
		shuju_list6 = new ArrayList<Map<String, String>>();

		// One adapter per tab: tab 1 reads shuju_list and tab k reads shuju_listk for k from 2 to
		// 6.
		adapter1 = new My_list_fm2_Adapter(getActivity(), shuju_list);
		adapter2 = new My_list_fm2_Adapter(getActivity(), shuju_list2);
		adapter3 = new My_list_fm2_Adapter(getActivity(), shuju_list3);
		adapter4 = new My_list_fm2_Adapter(getActivity(), shuju_list4);
		adapter5 = new My_list_fm2_Adapter(getActivity(), shuju_list5);
		adapter6 = new My_list_fm2_Adapter(getActivity(), shuju_list6);

		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);
		listView4.setAdapter(adapter4);
		listView5.setAdapter(adapter5);
		listView6.setAdapter(adapter6);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The per-tab fields run in parallel groups: index k of the lists, underline views, labels,
	 * data lists and adapters all belong to the same tab.
	 */
	private ListView listView1, listView2, listView3, listView4, listView5,
			listView6;

	private View view1, view2, view3, view4, view5, view6;

	private TextView textView1, textView2, textView3, textView4, textView5,
			textView6;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Each case first hides every list and dims every underline, then lights one tab, so
		// clicking the tab that is already active leaves the same state. It uses views found in
		// onCreateView, so it can only run after that method.
		switch (v.getId()) {
		case R.id.man_fm2_lay1_text1:
			set_view_date();
			view1.setBackgroundResource(R.color.tab_top_xxx);
			listView1.setVisibility(View.VISIBLE);
			break;
		case R.id.man_fm2_lay1_text2:
			set_view_date();
			view2.setBackgroundResource(R.color.tab_top_xxx);
			listView2.setVisibility(View.VISIBLE);
			break;
		case R.id.man_fm2_lay1_text3:
			set_view_date();
			view3.setBackgroundResource(R.color.tab_top_xxx);
			listView3.setVisibility(View.VISIBLE);
			break;
		case R.id.man_fm2_lay1_text4:
			set_view_date();
			view4.setBackgroundResource(R.color.tab_top_xxx);
			listView4.setVisibility(View.VISIBLE);
			break;
		case R.id.man_fm2_lay1_text5:
			set_view_date();
			view5.setBackgroundResource(R.color.tab_top_xxx);
			listView5.setVisibility(View.VISIBLE);
			break;
		case R.id.man_fm2_lay1_text6:
			set_view_date();
			view6.setBackgroundResource(R.color.tab_top_xxx);
			listView6.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private ArrayList<Map<String, String>> shuju_list, shuju_list2,
			shuju_list3, shuju_list4, shuju_list5, shuju_list6;
	private My_list_fm2_Adapter adapter1, adapter2, adapter3, adapter4,
			adapter5, adapter6;

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		// Only the teaching-case tag is handled; any other tag falls to default and is ignored.
		switch (requestTag) {
		case "http://teacher-app.example/list_teaching_cases.jsp":
			System.out.println("教案："+content);
			try {
				// Each entry's resources value is read as a string and parsed again as an array. A
				// missing key gives "" from optString, and new JSONArray("") throws, which ends
				// the loop through the catch below.
				JSONArray jsonArray = new JSONArray(content);
				int count=jsonArray.length();
				// Sized to the number of entries; it holds each entry's raw resources text and is
				// written only here.
				string_class_arr = new String[count];
				// each top-level entry holds the resources of one tab, in tab order
				for (int i = 0; i < count; i++) {
					string_class_arr[i] = jsonArray.getJSONObject(i).optString(
							"resources");
					JSONArray jsonArray2 = new JSONArray(string_class_arr[i]);
				
					for (int j = 0; j < jsonArray2.length(); j++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Each of the seven keys is read with optString, so a missing key gives "".
						hashMap.put("id", jsonArray2.getJSONObject(j).optString("id"));
						hashMap.put("title", jsonArray2.getJSONObject(j)
								.optString("title"));
						hashMap.put("profile", jsonArray2.getJSONObject(j)
								.optString("profile"));
						hashMap.put("url", jsonArray2.getJSONObject(j).optString("url"));
						hashMap.put("img", jsonArray2.getJSONObject(j).optString("img"));
						hashMap.put("teaching_cases", jsonArray2.getJSONObject(j)
								.optString("teaching_cases"));
						hashMap.put("material_sets", jsonArray2.getJSONObject(j)
								.optString("material_sets"));
						// Entry index i picks the tab, and entries past the sixth go to default
						// and are dropped. Example: with 8 entries, tabs 1 to 6 fill from entries
						// 0 to 5, while entries 6 and 7 are parsed and discarded.
						switch (i) {
						case 0:
							shuju_list.add(hashMap);
							break;
						case 1:
							shuju_list2.add(hashMap);
							break;
						case 2:
							shuju_list3.add(hashMap);
							break;
						case 3:
							shuju_list4.add(hashMap);
							break;
						case 4:
							shuju_list5.add(hashMap);
							break;
						case 5:
							shuju_list6.add(hashMap);
							break;
						default:
							break;
						}
					}
					// Each tab's adapter is notified once, after all rows of its entry are added.
					// The lists are never cleared here, so rows accumulate if this runs again.
					switch (i) {
					case 0:
						adapter1.notifyDataSetChanged();
						break;
					case 1:
						adapter2.notifyDataSetChanged();
						break;
					case 2:
						adapter3.notifyDataSetChanged();
						break;
					case 3:
						adapter4.notifyDataSetChanged();
						break;
					case 4:
						adapter5.notifyDataSetChanged();
						break;
					case 5:
						adapter6.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}

			} catch (Exception e) {
			}
			// Without this break the tagged case would fall through into default; here that is
			// harmless, since default only breaks.
			break;
		default:
			break;

		}
	}

	private String[] string_class_arr;

	@Override
	public void onNetworkFinish(String requestTag) {
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
		// The dialog is dismissed only when the field is non-null. On failure the lists keep
		// whatever they held, which is nothing if no success came first.
		if (customProgressDialog != null)
			customProgressDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Packs url, jk_id, img and title into a Bundle under those same key names and starts
	 * My_MediaPlayer_Activity with it from the hosting activity.
	 */
	private void gotoplay(String url, String jk_id, String img, String title) {

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("jk_id", jk_id);
		bundle.putString("img", img);
		bundle.putString("title", title);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), My_MediaPlayer_Activity.class);
		startActivity(intent);
	}

	@SuppressLint("ResourceAsColor")
	private void set_view_date() {
		view1.setBackgroundResource(R.color.activity_bg_color2);
		view2.setBackgroundResource(R.color.activity_bg_color2);
		view3.setBackgroundResource(R.color.activity_bg_color2);
		view4.setBackgroundResource(R.color.activity_bg_color2);
		view5.setBackgroundResource(R.color.activity_bg_color2);
		view6.setBackgroundResource(R.color.activity_bg_color2);
		listView1.setVisibility(View.GONE);
		listView2.setVisibility(View.GONE);
		listView3.setVisibility(View.GONE);
		listView4.setVisibility(View.GONE);
		listView5.setVisibility(View.GONE);
		listView6.setVisibility(View.GONE);
	}

}
