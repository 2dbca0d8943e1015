/*
 * Serves CountryCode rows from the public mList, which callers fill and change directly; the
 * count, the items and the ids all come from that list, and an item's id is simply its position.
 * Each row is a bare TextView that shows getName() and is reused when the list hands one back.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obratix.android.model.CountryCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the area-code popup, one per country, showing its display name.
 */
public class AreaAutoViewAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The list is public and mutable; after changing it, call notifyDataSetChanged for the popup
	 * to redraw.
	 */
	public List<CountryCode> mList = new ArrayList<CountryCode>();

	public AreaAutoViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
		textView.setText(mList.get(position).getName());
		return textView;
	}
}
