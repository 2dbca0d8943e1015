/*
 * Shows a fixed notice paragraph with four clickable ranges, each opening a web page in the
 * browser through BsSdkUtils.openUrlInBrowser. ClickableSpans handle the taps and draw no
 * underline, while paired UnderlineSpan subclasses set the link color. All spans use hard-coded
 * character offsets into the notice string. The inner MovementMethod drops taps that land beside a
 * line's text, so only taps over the words open a link.
 */
package com.obratix.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obratix.android.utils.BsSdkUtils;
import com.obratix.android.utils.ResourceUtils;

/**
 * 游戏中心自定义TextView
 */
public class GSWikiGameTextView extends TextView {
    Context context;

    public GSWikiGameTextView(Context context) {
        this(context, null);
    }

    public GSWikiGameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSWikiGameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initTextView(context, attrs);
    }

    @SuppressLint("ResourceType")
    private void initTextView(Context context, AttributeSet attrs) {
        //设置点击后的高亮颜色为透明色
        setHighlightColor(getResources().getColor(android.R.color.transparent));

        setMTextView(context);
    }

    private void setMTextView(final Context context) {
        // clickPrivacy and clickGamePrivacy open the same page but are separate objects because
        // one span instance can hold only one range.
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BsSdkUtils.openUrlInBrowser(context, "https://www.platform.example/blackboard/privacy-h5.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickUserAgreement = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BsSdkUtils.openUrlInBrowser(context, "https://www.platform.example/blackboard/account-useragreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickGamePrivacy = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BsSdkUtils.openUrlInBrowser(context, "https://www.platform.example/blackboard/privacy-h5.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickGameAgreement = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BsSdkUtils.openUrlInBrowser(context, "https://game.platform.example/yhxy/");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Each of these overrides updateDrawState to set only the text color from the named color
        // resource, looked up on every draw; they are separate instances for the same one-range
        // reason.
        UnderlineSpan u1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(getResources().getColor(ResourceUtils.getColorId(context,"obratix_color_FF20AAE2")));
            }
        };
        UnderlineSpan u2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(getResources().getColor(ResourceUtils.getColorId(context,"obratix_color_FF20AAE2")));
            }
        };
        UnderlineSpan u3 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(getResources().getColor(ResourceUtils.getColorId(context,"obratix_color_FF20AAE2")));
            }
        };
        UnderlineSpan u4 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(getResources().getColor(ResourceUtils.getColorId(context,"obratix_color_FF20AAE2")));
            }
        };

        String t1 = "我们将依据《示例平台隐私政策》来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。在您使用本游戏时，我们将收集您的设备信息等信息。您可以通过阅读完整的《示例平台弹幕网用户使用协议》、《示例平台隐私政策》和《示例平台游戏中心用户协议》来了解详细信息。";

        SpannableStringBuilder fundDetailSb ;
        fundDetailSb = new SpannableStringBuilder(t1);

        // The offsets are character indices into t1, e.g. 5 to 15 covers the first bracketed
        // policy title with its brackets; any change to the wording needs all eight ranges moved.
        fundDetailSb.setSpan(clickPrivacy, 5, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        fundDetailSb.setSpan(clickUserAgreement, 88, 103, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        fundDetailSb.setSpan(clickGamePrivacy, 104, 114, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        fundDetailSb.setSpan(clickGameAgreement, 115, 129, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        fundDetailSb.setSpan(u1, 5, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        fundDetailSb.setSpan(u2, 88, 103, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        fundDetailSb.setSpan(u3,104,114,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        fundDetailSb.setSpan(u4,115,129,Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Inside this class the simple name MovementMethod refers to the inner class below, not to
        // the framework interface.
        MovementMethod movementMethod = new MovementMethod();
        this.setMovementMethod(movementMethod);
        this.setText(fundDetailSb);
    }

    public class MovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Only the finger-up event is checked; down and move events go straight to
            // LinkMovementMethod.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch to layout coordinates by removing the left and top padding and
                // adding the scroll offset.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // The tapped line is chosen by vertical position alone.
                int line = layout.getLineForVertical(y);

                // 点击位置不在本行文字范围内时不处理链接
                float lineStart = layout.getLineLeft(line);
                float lineEnd = layout.getLineRight(line);
                // A tap right of the line's last glyph, or left of its first glyph but not in the
                // padding, is consumed so no link fires; a negative x passes through to the
                // default handling.
                if (x > lineEnd || (x >= 0 && x < lineStart)) {
                    return true;

                }

            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
