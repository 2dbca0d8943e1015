package com.obratix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container of the login and register forms in the login screen layout.
 */
public class APScrollView extends ScrollView {
	public APScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
