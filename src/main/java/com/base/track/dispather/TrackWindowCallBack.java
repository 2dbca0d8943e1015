/*
 * Forwards each Window.Callback event to the wrapped Activity and returns the Activity's answer
 * unchanged, so putting this callback in place of the Activity's own leaves window behaviour as it
 * was. The one addition is in touch dispatch: before forwarding, it records the pressure of the
 * incoming touch as text in the static pressValue, where other code in the process can read it.
 * The two API 23 overloads skip the Activity on older platforms and return false or null instead.
 */
package com.base.track.dispather;

import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class TrackWindowCallBack implements Window.Callback {

    /**
     * Process-wide holder of the latest touch pressure, as String.valueOf gives it for a float,
     * for example "1.0". It starts empty and is overwritten on each dispatched touch, so readers
     * only ever see the most recent event, from whichever wrapped Activity it came.
     */
    public static String pressValue="";
    /**
     * Receives every forwarded call; the constructor stores its argument as given, so it must be
     * non-null before the window delivers any event.
     */
    Activity activity = null;
    public TrackWindowCallBack(Activity activity){
        this.activity = activity;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return activity.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return activity.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return activity.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent
                                                              event) {
        return activity.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Pressure is captured before forwarding, so it is updated even when the Activity does not
        // consume the touch. MotionEvent.getPressure() with no index reads the first pointer only.
        pressValue = String.valueOf(event.getPressure());
        return activity.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return activity.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        activity.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        activity.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        activity.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        activity.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return activity.onCreatePanelMenu(featureId,menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return activity.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        activity.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        return activity.onMenuItemSelected(featureId,item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return activity.onMenuOpened(featureId,menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        activity.onPanelClosed(featureId,menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return activity.onPreparePanel(featureId, view,menu);
    }

    @Override
    public boolean onSearchRequested() {
        return activity.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Activity.onSearchRequested(SearchEvent) exists only from API 23; below that the search
        // is reported as not handled.
        if (Build.VERSION.SDK_INT>=23){
            return activity.onSearchRequested(searchEvent);
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams
                                                  params) {
        activity.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        activity.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return activity.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int
            type) {
        // The typed overload is API 23 and later; on older platforms null is returned, which tells
        // the window that no action mode was started.
        if (Build.VERSION.SDK_INT>=23){
            return activity.onWindowStartingActionMode(callback,type);
        }
        return null;
    }

}
