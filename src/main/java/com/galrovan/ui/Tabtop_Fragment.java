/*
 * Shows one subject tab as a grid built from a JSON string kept in the fragment arguments, and
 * opens a video when a cell is tapped. Free items open My_MediaPlayer_Activity at once. Other
 * items first store the item in the now_* fields and post the user id to the authority address.
 * onNetworkSuccess then either opens the stored video or shows a dialog leading to
 * Myseting_rzActivity. Because the data lives in the arguments, the system can rebuild the
 * fragment through the empty constructor with the same grid.
 */
package com.galrovan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.galrovan.Adapter.MyGridAdapter;
import com.galrovan.w_view.MyGridView;
import com.zt.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One subject tab of the home page: a grid of the tab's resources (JSON array with id, url, img,
 * title, is_free). The first tab fills its grid at once, the others when they are first shown.
 */
public class Tabtop_Fragment extends Fragment implements AdapterView.OnItemClickListener,
		HttpUtils.DealNetworkResult {
	private MyGridView gridView;
	/**
	 * Rebuilt by each show_grid call. The adapter and onItemClick read this same list, so grid
	 * positions match list indexes.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private HttpUtils httpUtils;
	private Dialog dialog;
	/**
	 * Hold the item from the last ispaly call until the authority answer arrives. A second tap
	 * before then overwrites them, and the answer opens the later item.
	 */
	private String now_url, now_id, now_img, now_title;

	/** Used by the system when it recreates the fragment from its arguments. */
	public Tabtop_Fragment() {
	}

	/**
	 * Passes first as false, so this tab's grid waits until the tab is shown.
	 */
	public Tabtop_Fragment(Context context, String resourcesJson) {
		this(context, resourcesJson, false);
	}

	/**
	 * The context is not kept. Everything the fragment needs goes into the arguments bundle, so it
	 * survives recreation.
	 */
	public Tabtop_Fragment(Context context, String resourcesJson, boolean first) {
		Bundle args = new Bundle();
		args.putString("resources", resourcesJson);
		args.putBoolean("first", first);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One HttpUtils per fragment, with this fragment receiving its success, finish and failure
		// callbacks.
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabtop_fragment, container, false);
		gridView = (MyGridView) view.findViewById(R.id.tabtop_grid);
		gridView.setOnItemClickListener(this);
		// Builds the grid now for the first tab or for a tab already marked visible. Otherwise
		// setUserVisibleHint builds it when the tab is first shown.
		if (getArguments().getBoolean("first") || getUserVisibleHint()) {
			show_grid();
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The visibility hint can arrive before onCreateView, while gridView is still null. The
		// adapter check stops the grid from being rebuilt on each later show.
		if (isVisibleToUser && gridView != null && gridView.getAdapter() == null) {
			show_grid();
		}
	}

	private void show_grid() {
		// Cleared first, so a repeated call does not duplicate the items.
		list.clear();
		// A missing or malformed JSON string is only printed. Entries parsed before the error
		// remain, and the adapter is still set, possibly over an empty list.
		try {
			JSONArray jsonArray = new JSONArray(getArguments().getString("resources"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// optString never returns null and gives "" for a missing key, so every map holds
				// all five keys with non-null values.
				hashMap.put("id", jsonObject.optString("id"));
				hashMap.put("url", jsonObject.optString("url"));
				hashMap.put("img", jsonObject.optString("img"));
				hashMap.put("title", jsonObject.optString("title"));
				hashMap.put("is_free", jsonObject.optString("is_free"));
				list.add(hashMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		gridView.setAdapter(new MyGridAdapter(getActivity(), list));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> item = list.get(position);
		// Only "1" counts as free. Any other value, including "", goes through the authority
		// check.
		if (item.get("is_free").equals("1")) {
			// The argument order differs between the two helpers: gotoplay takes the url first,
			// and ispaly takes the id first.
			gotoplay(item.get("url"), item.get("id"), item.get("img"), item.get("title"));
		} else {
			ispaly(item.get("id"), item.get("url"), item.get("img"), item.get("title"));
		}
	}

	private void ispaly(String resourceid, String video_url, String img, String title) {
		now_id = resourceid;
		now_url = video_url;
		now_img = img;
		now_title = title;
		// getUUid(Context) opens the login screen when no uid is stored and returns "". A
		// logged-out tap therefore goes to login and sends no request.
		if (!MainApplication.getUUid(getActivity()).equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			// Reads the same stored uid that was just checked as non-empty.
			params.put("uid", MainApplication.getUUid());
			httpUtils.post("http://app.edu-video.example/get_teacher_authority.jsp",
					"http://app.edu-video.example/get_teacher_authority.jsp", params);
		}
	}

	private void gotoplay(String url, String jk_id, String img, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("jk_id", jk_id);
		bundle.putString("img", img);
		bundle.putString("title", title);
		// Always "0", so the player shows its download control for every video opened from this
		// grid.
		bundle.putString("video_is_free", "0");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), My_MediaPlayer_Activity.class);
		startActivity(intent);
	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		// Only the authority address is handled; results for any other tag are ignored.
		switch (requestTag) {
		case "http://app.edu-video.example/get_teacher_authority.jsp":
			try {
				JSONObject jsonObject = new JSONObject(content);
				// Only a result of "2" opens the stored video. Any other value, or a missing
				// "result" (which optString turns into ""), shows the dialog instead.
				if (jsonObject.optString("result").equals("2")) {
					gotoplay(now_url, now_id, now_img, now_title);
				} else {
					// A new dialog is created for each such answer and kept in the field so both
					// button listeners can dismiss it.
					dialog = new Dialog(getActivity(), R.style.CustomDialog);
					dialog.setContentView(R.layout.video_my_dialog_vip);
					TextView textView = (TextView) dialog.findViewById(R.id.sssss);
					textView.setText("您的资料审核中，是否查看");
					Button button_go = (Button) dialog.findViewById(R.id.fragment_my_mdg_bt1);
					Button button_close = (Button) dialog.findViewById(R.id.fragment_my_mdg_bt2);
					button_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), Myseting_rzActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
					button_close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onNetworkFinish(String requestTag) {
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
		// The tag and reason are not shown, so every failed request gives the same message.
		Toast.makeText(getActivity(), "请检察您的网络是否畅通", Toast.LENGTH_LONG).show();
	}
}
