/*
 * Loads a list of comic entries from a server and opens the chosen one in Image_Rolling_Activity.
 * onCreate registers the fragment as the HttpUtils result callback, onActivityCreated shows a
 * loading dialog and posts the request using its URL as the request tag, and onNetworkSuccess
 * parses the JSON array into shuju_List and arr before attaching the adapter. The dialog is
 * dismissed on both success and failure. An item click reads the same index from both structures.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.galrovan.Adapter.My_GridAdapter_Comic;
import com.galrovan.w_view.CustomProgressDialog;
import com.zt.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManActivity_Fragmen4 extends Fragment implements
		View.OnClickListener, HttpUtils.DealNetworkResult,AdapterView.OnItemClickListener {

	private HttpUtils httpUtils;
	private CustomProgressDialog customProgressDialog;
	private ArrayList<Map<String, String>> shuju_List = new ArrayList<Map<String, String>>();
	private My_GridAdapter_Comic adapter_Comic;
	private ListView listView;
	
	/**
	 * Null until the first successful response.
	 */
	private String[]arr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		httpUtils = new HttpUtils();
		// The callback must be set here, before onActivityCreated posts the request.
		httpUtils.setDealNetworkResult(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.man_fragment4, container,
				false);
		listView=(ListView)view.findViewById(R.id.man_fm4_list);
		listView.setOnItemClickListener(this);
		// Built on shuju_List now but attached only in onNetworkSuccess, after the list is filled.
		adapter_Comic = new My_GridAdapter_Comic(getActivity(), shuju_List);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		show_Dialog();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("is_new", "2");
		// The URL doubles as the request tag, so it must match the case label in onNetworkSuccess
		// exactly.
		String url = "http://app.example/get_comic.jsp?type_id=3";
		httpUtils.post(url, url, hashMap);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		switch (requestTag) {
		case "http://app.example/get_comic.jsp?type_id=3":
			try {
				int count = 0;
				// Cleared so a repeated response replaces the entries instead of appending.
				shuju_List.clear();
				JSONArray jsonArray = new JSONArray(content);
				// Parallel to shuju_List: arr[i] holds the "content" of the same item as
				// shuju_List.get(i). count always equals i.
				arr=new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("type_name", jsonObject.optString("type_name"));
					map.put("title", jsonObject.optString("title"));
					map.put("show_img", jsonObject.optString("show_img"));
					map.put("cid", jsonObject.optString("cid"));
					arr[count]=jsonObject.optString("content");
					count++;
					shuju_List.add(map);
				}
				
				// A parse exception is swallowed and skips this step; the dialog is still
				// dismissed after the switch.
				listView.setAdapter(adapter_Comic);
			} catch (Exception e) {
			}
			break;
		}
		dismiss_Dialog();
	}

	@Override
	public void onNetworkFinish(String requestTag) {

	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
		dismiss_Dialog();
	}

	private void dismiss_Dialog() {
		try {
			if (null != customProgressDialog) {
				customProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	private void show_Dialog() {
		// The first call creates the dialog through MainApplication.show_dg; later calls show the
		// same instance again.
		if (customProgressDialog == null) {
			customProgressDialog = MainApplication.show_dg("加载数据中...",
					getActivity());
		} else {
			customProgressDialog.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes both arr and shuju_List, which were filled in the same order.
		String conten=arr[position];
		String c_id=shuju_List.get(position).get("cid");
		goto_comic(conten,c_id);
	}

	private void goto_comic(String cntent, String comic_id) {
		Intent intent = new Intent();  
        intent.setClass(getActivity(), Image_Rolling_Activity.class);  
        Bundle bundle=new Bundle();   
        bundle.putString("content", cntent);
        bundle.putString("comic_id", comic_id);
        intent.putExtras(bundle);
        startActivity(intent);
		
	}

}
