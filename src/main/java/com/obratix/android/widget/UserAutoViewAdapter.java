/*
 * Renders each entry of the superclass's mList into a row layout that ResourceUtils looks up by
 * name, and wires that row's delete button to the listener given to setDelOnClickListener. A
 * recycled row is reused as it is, and only its text and click handler are set again.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.utils.ResourceUtils;

/**
 * Rows of the saved-account dropdown: the account name and a delete button that reports the row
 * to the DelOnClickListener.
 */
public class UserAutoViewAdapter extends AutoCompletedViewAdapter {
	public interface DelOnClickListener {
		void delOnClick(View v, int position);
	}

	private final Context context;
	private DelOnClickListener delOnClickListener;

	public UserAutoViewAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setDelOnClickListener(DelOnClickListener listener) {
		delOnClickListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "obratix_item_userauto"), parent, false);
		}
		((TextView) convertView.findViewById(ResourceUtils.getId(context, "obratix_id_item_userauto_user"))).setText(mList.get(position));
		// The handler is replaced on every bind, so a recycled row reports its current position
		// and not the one it was inflated for. If no listener is set, a tap does nothing.
		convertView.findViewById(ResourceUtils.getId(context, "obratix_id_item_useraotu_del")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delOnClickListener != null) {
					delOnClickListener.delOnClick(v, position);
				}
			}
		});
		return convertView;
	}
}
