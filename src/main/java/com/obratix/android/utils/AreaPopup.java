/*
 * Shows a drop-down list of country entries under an anchor view and writes the chosen name back
 * into a text view. The PopupWindow and its adapter are built lazily on the first showPopup call
 * and reused afterwards, but each show re-measures the width from one reference view and the
 * height from another. Picking a row stores its position in the shared CountryCodes.count and
 * dismisses the popup, and the dismiss listener resets the optional arrow icon. releasePopup drops
 * the window so the next show builds it again.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obratix.android.widget.AreaAutoViewAdapter;
import com.pribelio.lmzh.bilibili.R;

public class AreaPopup {
    private PopupWindow popup;
    private AreaAutoViewAdapter adapter;
    private TextView areaText;
    private View sizeRefView;
    private View anchorView;
    private View widthRefView;
    private Context context;
    private ImageView arrowIcon;

    public AreaPopup(Context ctx, TextView area, View anchor,
                     View sizeRef, View widthRef) {
        this.context = ctx;
        this.areaText = area;
        this.anchorView = anchor;
        this.sizeRefView = sizeRef;
        this.widthRefView = widthRef;
    }
    /**
     * Same as the other constructor but also keeps an arrow image that is switched back to the
     * down arrow whenever the popup closes; without it arrowIcon stays null and the dismiss
     * listener skips it.
     */
    public AreaPopup(Context ctx, TextView area, View anchor,
                     View sizeRef, View widthRef, ImageView arrow) {
        this.context = ctx;
        this.areaText = area;
        this.anchorView = anchor;
        this.sizeRefView = sizeRef;
        this.widthRefView = widthRef;
        this.arrowIcon = arrow;
    }

    public void showPopup() {
        // Does nothing while the popup is already visible, so repeated taps don't stack windows.
        if (popup == null || !popup.isShowing()) {
            if (popup == null) {
                View popupView = (LayoutInflater.from(context).inflate(R.layout.obratix_country_auto, null));
                ListView autoListView = (ListView) popupView.findViewById(R.id.country_auto_listview);

                autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes adapter.mList, which was filled from
                        // CountryCodes.countries in the same order, so the index stored below also
                        // matches that list.
                        String showName = adapter.mList.get(position).getName();
                        areaText.setText(showName + "");
                        CountryCodes.count = position;
                        dismissPopup();

                    }
                });
                adapter = new AreaAutoViewAdapter(context);
                autoListView.setAdapter(adapter);

                adapter.mList.addAll(CountryCodes.countries);
                adapter.notifyDataSetChanged();

                // Sizes read here may be 0 if the reference views haven't been laid out yet, which
                // is why they are set again before every show.
                popup = new PopupWindow(popupView, widthRefView.getWidth(),
                        (int) (0.75 * sizeRefView.getHeight()));
                popup.setFocusable(true);
                popup.setOutsideTouchable(true);
                // A transparent background is set together with focusable and outside-touchable so
                // a touch outside the list closes the popup.
                popup.setBackgroundDrawable(new ColorDrawable(0));
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Errors from the resource lookup are swallowed so a missing drawable
                        // can't break dismissal.
                        try {
                            if (arrowIcon != null)
                                arrowIcon.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_down"));
                        } catch (Throwable e) {
                        }
                    }
                });
            }
            popup.setWidth(widthRefView.getWidth());
            // Height is 75% of sizeRefView, e.g. a 1000 px tall view gives a 750 px list.
            popup.setHeight((int) (0.75 * sizeRefView.getHeight()));
            popup.update();
            popup.showAsDropDown(anchorView);
        }
    }

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Unlike dismissPopup, also clears the reference so the next showPopup inflates a fresh view
     * and adapter.
     */
    public void releasePopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
