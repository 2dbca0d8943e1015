/*
 * Shows a blocking dialog that steps through a list of AntiModel messages from the launching
 * intent, one at a time, in one of two panels chosen by the extra "sdkType". loadModels fills the
 * pending queue. showInitialModel or a submit click then calls setLogic, which moves the head of
 * the queue into currentModel and animates it into a panel. A model whose action is "2" turns the
 * button into an exit. The back key and touches outside the window are swallowed, so the buttons
 * are the only way out; on destroy, unless exitGame ran, any action "2" model is recorded in
 * BuvidStorage on a background task, and exitGame clears those same keys.
 */
package com.obratix.android.dc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.android.data.sdk.domain.model.AntiModel;
import com.android.data.sdk.net.TaskExecutor;
import com.obratix.android.dc.DataCollector;
import com.obratix.android.dc.buvid.BuvidStorage;
import com.obratix.android.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BSGameAntiIndulegnceActivity extends Activity {

	private final int themeTwoType = 1;
	private final int themeOneType = 3;

	private View themeOneView, themeTwoView;//不成年人控制一级view，二级
	private TextView themeOneTitle, themeTwoTitle;//模型一级title，二级
	private Button themeOneSubmit, themeTwoSubmit;//提交或退出按钮，一级和二级
	private TextView themeOneFirstText, themeOneSecondText;//模型文字描述一级
	private TextView themeTwoFirstText, themeTwoSecondText;//模型文字描述二级

	/**
	 * Queue of models not yet shown. setLogic takes from its head and removes what it shows. It is
	 * filled on create and on each new intent.
	 */
	private List<AntiModel> antiModelPending = Collections.synchronizedList(new ArrayList<AntiModel>());
	
	Bundle bundle;
	Context context;

	/**
	 * Cleared only by exitGame, so onDestroy records the action "2" model whenever the activity
	 * ends any other way.
	 */
	private boolean shouldReportClose = true;

	/**
	 * Slide-out: mode 1 is Animation.RELATIVE_TO_SELF, so the view moves from its place to one
	 * full width left while fading from half to zero opacity, both over 200 ms. AnimationSet(true)
	 * gives both the same interpolator.
	 */
	public static AnimationSet moveToViewLeft() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0F, 1, -1.0F, 1, 0.0F, 1, 0.0F);
		translateAnimation.setDuration(200L);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.0f);
		alphaAnimation.setDuration(200L);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	/**
	 * Slide-in counterpart: starts one full width to the right and settles at its own place while
	 * fading from transparent to opaque over 200 ms.
	 */
	public static AnimationSet moveToViewLocation() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
		translateAnimation.setDuration(200L);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		alphaAnimation.setDuration(200L);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}
	
	/**
	 * Must run after setContentView and after context is set, because every id is looked up by
	 * name through context.
	 */
	private void initViews() {
		
		this.themeOneView = this.findViewById(ResourceUtils.getId(context, "obratix_dc_themeone"));
		this.themeTwoView = this.findViewById(ResourceUtils.getId(context, "obratix_dc_themetwo"));
		
		this.themeOneTitle = (TextView) this.findViewById(ResourceUtils.getId(context, "obratix_dc_themeone_title_content"));
		this.themeTwoTitle = (TextView) this.findViewById(ResourceUtils.getId(context, "obratix_dc_themetwo_title_content"));
		
		this.themeOneSubmit = (Button) this.findViewById(ResourceUtils.getId(context, "bagamesdk_dc_themeone_anti_submit"));
		this.themeTwoSubmit = (Button) this.findViewById(ResourceUtils.getId(context, "bagamesdk_dc_themetwo_anti_submit"));
		
		this.themeOneFirstText = (TextView) this.findViewById(ResourceUtils.getId(context, "obratix_dc_themeone_anti_firsttext"));
		this.themeOneSecondText = (TextView) this.findViewById(ResourceUtils.getId(context, "obratix_dc_themeone_anti_secondtext"));
		
		this.themeTwoFirstText = (TextView) this.findViewById(ResourceUtils.getId(context, "obratix_dc_themetwo_anti_firsttext"));
		this.themeTwoSecondText = (TextView) this.findViewById(ResourceUtils.getId(context, "obratix_dc_themetwo_anti_secondtext"));
		this.themeOneTitle.setText(getResources().getString(ResourceUtils.getStringId(context, "obratix_dc_anti_title")));
		this.themeTwoTitle.setText(getResources().getString(ResourceUtils.getStringId(context, "obratix_dc_anti_title")));

		this.themeOneSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An action of "2" makes the button leave the game instead of advancing.
				if (currentModel != null && TextUtils.equals(currentModel.action, "2")) {
					BSGameAntiIndulegnceActivity.this.exitGame();
					return;
				}

				// With nothing queued the activity finishes; setLogic below then finds the queue
				// empty and shows nothing.
				if (antiModelPending == null || antiModelPending.size() == 0) {
					BSGameAntiIndulegnceActivity.this.finish();
				}

				// Theme one's button advances within theme one; theme two's button passes 1 and
				// stays in theme two.
				BSGameAntiIndulegnceActivity.this.setLogic(3);
			}
		});
		this.themeTwoSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if (currentModel != null && TextUtils.equals(currentModel.action, "2")) {
					BSGameAntiIndulegnceActivity.this.exitGame();
					return;
				}

				if (antiModelPending == null || antiModelPending.size() == 0) {
					BSGameAntiIndulegnceActivity.this.finish();
				}

				BSGameAntiIndulegnceActivity.this.setLogic(1);
			}
		});
	}

	// Wraps every second '#'-separated segment in a highlight font tag
	private String formatMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		// sdkType 1 uses this blue tag; any other value uses the pink one.
		String fontTag = "<font color=\'#23aee5\'>";

		if (bundle.getInt("sdkType") != 1) {
			fontTag = "<font color=\'#CE7590\'>";
		}

		if (message.contains("#")) {
			// Example with sdkType 1: "Play #2 hours# today" splits into three parts and only
			// index 1 is wrapped, giving "Play <font color='#23aee5'>2 hours</font> today".
			// String.split drops trailing empty parts, so a final '#' adds nothing.
			String[] messageArray = message.split("#");

			for (int i = 0; i < messageArray.length; ++i) {
				if (i % 2 != 0) {
					buffer.append(fontTag);
					buffer.append(messageArray[i]);
					buffer.append("</font>");
				} else {
					buffer.append(messageArray[i]);
				}
			}
		} else {
			buffer.append(message);
		}

		return buffer.toString();

	}

	/**
	 * If the panel is hidden, the text is set and the panel slides in at once. If a message is
	 * already showing, it slides out left first, and the new text is set and slid in when that
	 * animation ends. Any failure to render closes the activity.
	 */
	private void showThemeOneModel(final AntiModel model) {
		if (this.themeOneView.getVisibility() == View.GONE) {
			try {
				this.themeOneFirstText.setText(Html.fromHtml(formatMessage(model.view)));
			} catch (Throwable e) {
				BSGameAntiIndulegnceActivity.this.finish();
			}
			this.themeOneView.setAnimation(moveToViewLocation());
			this.themeOneView.setVisibility(View.VISIBLE);
		} else {
			AnimationSet animationSet = moveToViewLeft();
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					BSGameAntiIndulegnceActivity.this.themeOneView.setVisibility(View.GONE);

					try {
						BSGameAntiIndulegnceActivity.this.themeOneFirstText.setText(Html.fromHtml(BSGameAntiIndulegnceActivity.this.formatMessage(model.view)));
					} catch (Throwable e) {
						BSGameAntiIndulegnceActivity.this.finish();
					}

					// Always true here, since the view was just hidden; the new message then
					// slides in from the right.
					if (BSGameAntiIndulegnceActivity.this.themeOneView.getVisibility() == View.GONE) {
						BSGameAntiIndulegnceActivity.this.themeOneView.setAnimation(moveToViewLocation());
						BSGameAntiIndulegnceActivity.this.themeOneView.setVisibility(View.VISIBLE);
					}

				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			this.themeOneView.startAnimation(animationSet);
		}

	}

	/**
	 * Same flow as showThemeOneModel, for the theme two panel.
	 */
	private void showThemeTwoModel(final AntiModel model) {
		if (themeTwoView.getVisibility() == View.GONE) {
			try {
				themeTwoFirstText.setText(Html.fromHtml(formatMessage(model.view)));
			} catch (Throwable e) {
				BSGameAntiIndulegnceActivity.this.finish();
			}
			themeTwoView.setAnimation(moveToViewLocation());
			themeTwoView.setVisibility(View.VISIBLE);
		} else {
			AnimationSet animationSet = moveToViewLeft();
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					BSGameAntiIndulegnceActivity.this.themeTwoView.setVisibility(View.GONE);

					try {
						BSGameAntiIndulegnceActivity.this.themeTwoFirstText.setText(Html.fromHtml(BSGameAntiIndulegnceActivity.this.formatMessage(model.view)));
					} catch (Throwable e) {
						BSGameAntiIndulegnceActivity.this.finish();
					}

					if (BSGameAntiIndulegnceActivity.this.themeTwoView.getVisibility() == View.GONE) {
						BSGameAntiIndulegnceActivity.this.themeTwoView.setAnimation(moveToViewLocation());
						BSGameAntiIndulegnceActivity.this.themeTwoView.setVisibility(View.VISIBLE);
					}

				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			themeTwoView.startAnimation(animationSet);
		}

	}

	/**
	 * Event coordinates are relative to the window, so a touch counts as outside only when it lies
	 * more than the window touch slop beyond the decor view's edges.
	 */
	private boolean isTouchOutside(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decorView = activity.getWindow().getDecorView();
		return x < -slop || y < -slop || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
	}

	/**
	 * Consumes a press outside the window so it cannot dismiss the dialog; all other events get
	 * the default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& this.isTouchOutside(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Left empty so the back key cannot close the dialog.
	 */
	@Override
	public void onBackPressed() {

	}

	private void showInitialModel() {

		// A missing sdkType reads as 0 and, like any value other than 1 or 3, closes the activity.
		if (bundle.getInt("sdkType") == 1) {
			this.setLogic(1);
		} else if (bundle.getInt("sdkType") == 3) {
			this.setLogic(3);
		} else {
			this.finish();
		}

	}

	/**
	 * Reads the parent model under the key "antiModle" and queues its child list. The first child
	 * with action "2" instead replaces the whole queue and is shown at once, so the children after
	 * it are never queued. The showInitialModel call that follows in onCreate then finds the queue
	 * empty.
	 */
	private void loadModels() {
		try {
			AntiModel antiModel = (AntiModel) bundle.getSerializable("antiModle");

			if (antiModel != null) {

				Iterator iterator = antiModel.mAntiModelList.iterator();

				while (iterator.hasNext()) {
					AntiModel model = (AntiModel) iterator.next();
					if (TextUtils.equals(model.action, "2")) {
						antiModelPending.clear();
						antiModelPending.add(model);
						setLogic(bundle.getInt("sdkType"));
						return;
					}
				}

				// Appends, so models from onNewIntent wait behind any still queued until a submit
				// click advances.
				antiModelPending.addAll(antiModel.mAntiModelList);
			}

		} catch (Throwable e) {
			BSGameAntiIndulegnceActivity.this.finish();
		}
	}

	/**
	 * Type 1 shows the head of the queue in theme two; any other type uses theme one. The shown
	 * model becomes currentModel, which the submit buttons check, and leaves the queue. An empty
	 * queue leaves both panels and currentModel unchanged.
	 */
	private void setLogic(int type) {
		try {

			if (type == 1) {
				Iterator iterator = antiModelPending.iterator();

				if (iterator.hasNext()) {
					AntiModel model = (AntiModel) iterator.next();
					currentModel = model;
					showThemeTwoModel(model);
					antiModelPending.remove(model);
				}
			} else {
				Iterator iterator = antiModelPending.iterator();

				if (iterator.hasNext()) {
					AntiModel model = (AntiModel) iterator.next();
					currentModel = model;
					showThemeOneModel(model);
					antiModelPending.remove(model);
				}
			}

		} catch (Throwable e) {
			BSGameAntiIndulegnceActivity.this.finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setFinishOnTouchOutside exists only from API 11, hence the guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		setContentView(ResourceUtils.getLayoutId(this, "obratix_activity_dc_antindulgence"));
		// Set before initViews, which resolves ids through it.
		context = BSGameAntiIndulegnceActivity.this;
		bundle = getIntent().getExtras();
		initViews();

		try {
			loadModels();
			// loadModels must run first so the queue is filled before the first model is taken.
			showInitialModel();
		} catch (Throwable e) {
			this.finish();
		}
	}

	/**
	 * Model now on screen, or null before the first one is shown.
	 */
	AntiModel currentModel;

	@Override
	protected void onDestroy() {
		// Runs on a TaskExecutor thread. For each child with action "2" it stores the tag
		// "isUserKill", the sdkType, the action and the view text, so later matches overwrite
		// earlier ones.
		if (shouldReportClose) {
			TaskExecutor.getInstance().execute(new Runnable() {
				public void run() {
					try {
						AntiModel antiModel = (AntiModel) bundle.getSerializable(
								"antiModle");
						if (antiModel != null) {
							Iterator iterator = antiModel.mAntiModelList.iterator();

							while (iterator.hasNext()) {
								AntiModel model = (AntiModel) iterator.next();
								if (TextUtils.equals(model.action, "2")) {
									BuvidStorage.putValue(context, "u3dTag",
											"isUserKill");
									BuvidStorage.putValue(context, "dc_type", Integer.valueOf(bundle.getInt("sdkType")));
									BuvidStorage.putValue(context, "dc_action",
											model.action);
									BuvidStorage.putValue(context, "dc_view", model.view);
								}
							}
						}
					} catch (Throwable e) {
						BSGameAntiIndulegnceActivity.this.finish();
					}
				}
			}
			);
		}

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing bundle also changes the colour formatMessage uses and what onDestroy records;
		// the new models join the queue.
		bundle = intent.getExtras();
		loadModels();
	}

	/**
	 * Clears the flag first so onDestroy skips its record, then removes the same four keys
	 * onDestroy writes. With a DataCollector listener, the host is told through onComplete and
	 * marked by "onExit". Without one, the process is ended with System.exit(0) after finish.
	 */
	private void exitGame() {
		shouldReportClose = false;
		try {
			BuvidStorage.removeKey(context, "u3dTag");
			BuvidStorage.removeKey(context, "dc_action");
			BuvidStorage.removeKey(context, "dc_view");
			BuvidStorage.removeKey(context, "dc_type");
		} catch (Throwable e) {
		}

		if (DataCollector.getInstance() != null && DataCollector.getInstance().listener != null) {
			try {
				BuvidStorage.putValue(context, "onExit", "1");
			} catch (Throwable e) {
			}

			DataCollector.getInstance().listener.onComplete();
			this.finish();
		} else {
			this.finish();
			System.exit(0);
		}
	}
}
