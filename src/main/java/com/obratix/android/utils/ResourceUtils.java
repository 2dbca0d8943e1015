/*
 * Resolves resource names to integer IDs in the calling app's own package at runtime through
 * Resources.getIdentifier, with one method per resource type. A null context or an unknown name
 * yields 0. Callers can test for 0 because it is never a valid resource ID.
 */
package com.obratix.android.utils;

import android.content.Context;

public class ResourceUtils {

	public static int getLayoutId(Context context, String layoutName) {
		return context == null ? 0 : context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String strName) {
		return context == null ? 0 : context.getResources().getIdentifier(strName, "string", context.getPackageName());
	}

	public static int getDrawableId(Context context, String drawableName) {
		return context == null ? 0 : context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}

	public static int getStyleId(Context context, String styleName) {
		return context == null ? 0 : context.getResources().getIdentifier(styleName, "style", context.getPackageName());
	}

	public static int getStyleableId(Context context, String styleableName) {
		return context == null ? 0 : context.getResources().getIdentifier(styleableName, "styleable", context.getPackageName());
	}

	/**
	 * Looks up type "id" exactly as getId does, so both methods return the same value for the same
	 * name.
	 */
	public static int getIdentifierAny(Context context, String identifier) {
		return context == null ? 0 : context.getResources().getIdentifier(identifier, "id", context.getPackageName());
	}

	public static int getId(Context context, String idName) {
		return context == null ? 0 : context.getResources().getIdentifier(idName, "id", context.getPackageName());
	}

	public static int getColorId(Context context, String colorName) {
		return context == null ? 0 : context.getResources().getIdentifier(colorName, "color", context.getPackageName());
	}

}
