/*
 * Shows an agreement prompt that the user can leave only by agreeing or disagreeing, and reports
 * the choice through CallbackManager under "cb_web" with bundle_value "1" or "0". Either choice
 * removes the "agreement_message" entry from BuvidStore, while a destruction that never passed
 * through finish() stores "1" under that key. The panel is resized to fixed dp dimensions on
 * creation and on each configuration change.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.CallbackManager;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.utils.ResourceUtils;

public class WikiGameTipActivity extends BaseActivity {
    Context context;
    private LinearLayout wikiLayout;
    private TextView wikiButton;
    private TextView agreeButton;
    private TextView disagreeButton;

    /**
     * Cleared by finish(); if it is still true in onDestroy, the activity ended some other way and
     * the flag is written.
     */
    private boolean reportOnExit = true;

    /**
     * Starts the prompt with a bare intent; the activity reads no extras.
     */
    public static void goToWikiGameTipActivity(Activity activity) {
        Intent intent = new Intent(activity, WikiGameTipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the shared instance, the prompt closes before inflating any views.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }


        // Must be set before bindViews, which passes it to the by-name resource lookups.
        context = this;

        // Layout and view ids are looked up by name at runtime rather than through generated
        // constants.
        setContentView(ResourceUtils.getLayoutId(this, "obratix_activity_wiki_game_tip"));
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        wikiLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifierAny(context, "ll_obratix_wiki_game"));
        wikiButton = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "tv_obratix_wiki_game"));
        agreeButton = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "tv_obratix_agreement"));
        disagreeButton = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "tv_obratix_no_agreement"));
    }

    private void bindListeners() {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal failures are swallowed, so the callback is still dispatched and the
                // screen still closes.
                try {
                    BuvidStore.removeConfig(WikiGameTipActivity.this, "agreement_message");
                } catch (Throwable e) {

                }
                // finish() runs before the dispatch and clears reportOnExit, so onDestroy will not
                // store again the flag that was just removed.
                finish();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_value", "1");
                CallbackManager.getInstance().dispatch("cb_web", bundle);

            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    BuvidStore.removeConfig(WikiGameTipActivity.this, "agreement_message");
                } catch (Throwable e) {

                }
                finish();
                Bundle bundle = new Bundle();
                // Disagree follows the same steps as agree and differs only in sending "0".
                bundle.putString("bundle_value", "0");
                CallbackManager.getInstance().dispatch("cb_web", bundle);
            }
        });
        // Sizing runs here, after bindViews, because it reads wikiLayout's layout params.
        updateLayout();
    }

    private void updateLayout() {
        adjustLayoutSize();
    }

    private void adjustLayoutSize() {
        try {
            int layoutSwitch = this.getResources().getConfiguration().orientation;
            // The cast requires the panel's parent to be a FrameLayout; any failure is swallowed
            // and the panel keeps its XML size.
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) wikiLayout.getLayoutParams();
            if (layoutSwitch == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape gives 480 dp wide by 320 dp tall, and portrait swaps the two; on a
                // density-2.0 screen, landscape becomes 960 by 640 px, truncated to int.
                linearParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                wikiLayout.setLayoutParams(linearParams);
            } else if (layoutSwitch == Configuration.ORIENTATION_PORTRAIT) {
                linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                linearParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                wikiLayout.setLayoutParams(linearParams);
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish(), but onDestroy runs later, so every exit through finish still
        // skips the write.
        reportOnExit = false;
    }

    @Override
    protected void onDestroy() {
        if (reportOnExit) {
            BuvidStore.putConfig(this, "agreement_message", "1");
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the fixed sizes when the orientation changes while the activity stays alive.
        adjustLayoutSize();
    }

    /**
     * Left empty so the back key cannot dismiss the prompt; only the two buttons close it.
     */
    @Override
    public void onBackPressed() {
    }
}
