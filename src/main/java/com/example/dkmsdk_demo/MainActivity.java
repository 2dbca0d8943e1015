/*
 * Builds its screen in code: a status line above login, pay, logout and exit buttons, each button
 * tagged with its own label. onCreate wires the buttons first, then tries the server install and
 * initializes the SDK with an init listener and an exit listener. Login success stores the numeric
 * uid and reports a fixed zone. Every answer goes through show, which records it, logs it and
 * posts it to the status line on the UI thread.
 */
package com.example.dkmsdk_demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.stub.StubServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example game, doing only the host game's part: it points the SDK at the stand-in servers, initializes it and
 * offers login, pay, logout and exit. Every callback's answer is shown and kept in {@link #answers}.
 */
public class MainActivity extends Activity {

    public static final String TAG = "DemoGame";
    /**
     * Callbacks may add from any thread; the synchronized wrapper serializes each add, and a
     * reader iterating it must hold the list's lock.
     */
    public final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
    private TextView status;
    /**
     * uid stays 0 until a login succeeds, so a pay tapped before that sends 0.
     */
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        layout.addView(status);
        addButton(layout, "login", new Runnable() {
            @Override
            public void run() {
                ObraTix.getInstance().login(answer("login"));
            }
        });
        addButton(layout, "pay", new Runnable() {
            @Override
            public void run() {
                // uid first, then fixed amounts 600 and 60; the order id is "order" followed by
                // the current millisecond clock, so each tap sends a new id.
                ObraTix.getInstance().pay(uid, "10001", "hero", "1", 600, 60,
                        "order" + System.currentTimeMillis(), "gems", "60 gems", "", "", "", new OrderCallbackListener() {
                            @Override
                            public void onSuccess(String orderId, String bsTradeNo) {
                                show("pay", "onSuccess " + orderId + " " + bsTradeNo);
                            }

                            @Override
                            public void onFailed(String orderId, ObraTixError error) {
                                show("pay", "onFailed " + orderId + " " + of(error));
                            }

                            @Override
                            public void onError(String orderId, ObraTixError error) {
                                show("pay", "onError " + orderId + " " + of(error));
                            }
                        });
            }
        });
        addButton(layout, "logout", new Runnable() {
            @Override
            public void run() {
                ObraTix.getInstance().logout(answer("logout"));
            }
        });
        addButton(layout, "exit", new Runnable() {
            @Override
            public void run() {
                ObraTix.getInstance().exit(new ExitCallbackListener() {
                    @Override
                    public void onExit() {
                        show("exit", "onExit");
                    }
                });
            }
        });
        setContentView(layout);

        // A failed install is only shown as the "install" answer; initialization below still runs.
        try {
            StubServer.install(this);
        } catch (Exception e) {
            show("install", e.toString());
        }
        // status is already created, so show can update it even if the init answer comes at once.
        ObraTix.initialize(true, this, "1", "100", "200", "key", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                show("init", "onSuccess");
            }

            @Override
            public void onFailed() {
                show("init", "onFailed");
            }
        }, new ExitCallbackListener() {
            @Override
            public void onExit() {
                show("exit", "onExit");
            }
        });
    }

    private void addButton(LinearLayout layout, String text, final Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // The tag repeats the label, so a button can be found by its text with findViewWithTag.
        button.setTag(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        layout.addView(button);
    }

    /** After login the game keeps the uid, which pay takes first, and reports the zone it enters, which pay needs. */
    private CallbackListener answer(final String job) {
        return new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                show(job, "onSuccess " + data);
                if ("login".equals(job)) {
                    // A missing or non-numeric "uid" makes parseLong throw, and notifyZone below
                    // is then skipped.
                    uid = Long.parseLong(data.getString("uid"));
                    // Every login reports the same fixed server and area ids.
                    ObraTix.getInstance().notifyZone("1", "s1", "1", "s1");
                }
            }

            @Override
            public void onFailed(ObraTixError error) {
                show(job, "onFailed " + of(error));
            }

            @Override
            public void onError(ObraTixError error) {
                show(job, "onError " + of(error));
            }
        };
    }

    private static String of(ObraTixError error) {
        return error.getErrorCode() + " " + error.getErrorMessage();
    }

    private void show(final String job, final String answer) {
        // The list and the log are written on the calling thread; only the TextView change is
        // posted, since views may only be touched on the UI thread.
        answers.add(job + ": " + answer);
        Log.i(TAG, job + ": " + answer);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each answer replaces the previous text; the full history stays in answers.
                status.setText(job + ": " + answer);
            }
        });
    }
}
