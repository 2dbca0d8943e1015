package com.obratix.android.utils;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class BitmapHelper {
    /**
     * Creates a scaled bitmap from a source bitmap.
     *
     * @param source Source bitmap.
     * @param destWidth Destination width.
     * @param destHeight Destination height.
     * @return Resized bitmap.
     */
    public static Bitmap scaleBitmap(final Bitmap source, final int destWidth,
                                     final int destHeight) {
        if (source == null) {
            return null;
        }

        // A zero or negative size returns the source unchanged. This happens for a view that has
        // not been laid out yet.
        if (destHeight <= 0 || destWidth <= 0) {
            return source;
        }

        // Creates a scaled bitmap.
        final Bitmap result = Bitmap
                .createScaledBitmap(source, destWidth, destHeight, false);

        // The source is recycled once a new bitmap is produced, so callers must not use the source
        // after this call.
        if (source != result) {
            source.recycle();
        }

        return result;
    }

    /**
     * Set bitmap, scaled to the view's size, to the image view.
     *
     * @param view The ImageView.
     * @param bitmap The bm.
     */
    public static void setScaledImageBitmap(final ImageView view,
                                            final Bitmap bitmap) {
        if (view == null || bitmap == null) {
            return;
        }

        // A view that is already laid out has its size, so the bitmap is scaled and set at once.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            view.setImageBitmap(scaleBitmap(bitmap, view.getWidth(), view.getHeight()));
            return;
        }

        // Until layout gives the view its size, the bitmap shows unscaled.
        view.setImageBitmap(bitmap);
        ViewTreeObserver vto = view.getViewTreeObserver();
        //noinspection deprecation
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The width and height are read after layout, so the bitmap is scaled to the view.
                view.setImageBitmap(scaleBitmap(bitmap, view.getWidth(), view.getHeight()));
            }
        });
    }
}
