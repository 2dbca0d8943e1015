/*
 * Adapter for auto-complete suggestions backed by the public mList, which callers fill directly;
 * each row is a black 25sp TextView 100px tall showing one entry. Its filter ignores the typed
 * constraint and hands back the whole list, then notifies observers of a change, or of
 * invalidation when the list is empty.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoCompletedViewAdapter extends BaseAdapter implements Filterable{
	private Context context;
	private MyFilter filter;
	public List<String> mList;
	public AutoCompletedViewAdapter(Context context){
		this.context = context;
		mList = new ArrayList<String>();
	}
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first request and reused afterwards.
		if (filter == null)
			filter = new MyFilter();
		return filter;

	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(context);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(25f);
		} else {
			textView = (TextView) convertView;
		}

		// Height and text are set on recycled views as well, so a reused row shows the current
		// entry.
		textView.setHeight(100);
		textView.setText(mList.get(position));
		return textView;
	}
	private class MyFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();

			// The constraint is never used, so every query yields all of mList.
			if (mList== null)
				mList = new ArrayList<String>();
			filterResults.values = mList;
			filterResults.count = mList.size();
			return filterResults;
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// A count of 0 calls notifyDataSetInvalidated, which tells observers the data is no
			// longer valid.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
		
	}

}
