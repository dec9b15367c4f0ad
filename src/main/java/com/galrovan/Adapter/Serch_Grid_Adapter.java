/*
 * Adapts a list of string maps to a grid of text cells, one cell per map, showing each map's
 * "keywords" value. The constructor keeps the caller's list reference, so changes to that list
 * appear after notifyDataSetChanged.
 */
package com.galrovan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telberel.teacher.R;

import java.util.List;
import java.util.Map;

/** 搜索提示 / 搜索历史的关键字格子 */
public class Serch_Grid_Adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public Serch_Grid_Adapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a new cell only when no recycled view is offered. Passing parent with false
			// applies the layout's size parameters without attaching the cell; the grid attaches
			// it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.serch_grid_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.serch_adpter_tx1);
		// A map with no "keywords" entry gives null here, and TextView shows null as empty text.
		textView.setText(list.get(position).get("keywords"));
		return convertView;
	}
}
