package com.obratix.android.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows line breaks typed or pasted into the account, phone and password fields as spaces, so
 * the fields stay on one line; the text itself keeps them (readers strip "\n" themselves).
 */
public class MaskTransformation extends ReplacementTransformationMethod {
	private static final char[] ORIGINAL = {'\n', '\r'};
	private static final char[] REPLACEMENT = {' ', ' '};

	@Override
	protected char[] getOriginal() {
		return ORIGINAL;
	}

	@Override
	protected char[] getReplacement() {
		return REPLACEMENT;
	}
}
