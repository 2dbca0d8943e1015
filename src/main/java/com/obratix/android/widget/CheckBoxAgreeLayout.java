/*
 * Compound view that inflates a checkbox next to an agreement sentence and reads two custom
 * attributes: a prefix text and a checkbox mode. The sentence is the prefix followed by two or
 * three agreement names, each colored and clickable; a click opens ObraTixAgreementActivity with a
 * "type" extra naming the page. SdkConfig.isCooperationRestricted() decides whether two or three
 * names are shown. isChecked and setChecked delegate to the checkbox, whose starting state depends
 * on the mode attribute.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.activity.ObraTixAgreementActivity;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;

public class CheckBoxAgreeLayout extends LinearLayout {
    private CheckBox checkBox;
    private TextView agreementText;

    public CheckBoxAgreeLayout(Context context) {
        this(context, null);
    }

    public CheckBoxAgreeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                ResourceIds.Attr.agreeText,
        });
        // The index into this one-attribute array comes from a runtime lookup of the styleable
        // entry by name rather than a fixed 0.
        String text = a.getString(ResourceUtils.getStyleableId(context, "com_obratix_android_widget_CheckBoxAgreeLayout_text"));
        a.recycle();

        TypedArray typedArrays= context.obtainStyledAttributes(attrs, new int[]{
                ResourceIds.Attr.agreeCheckbox,
        });
        // A default of 1 means a missing attribute shows the checkbox unchecked.
        int checkbox = typedArrays.getInt(ResourceUtils.getStyleableId(context, "com_obratix_android_widget_CheckBoxAgreeLayout_checkbox"), 1);

        typedArrays.recycle();

        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.checkBoxAgreeLayout, this);
        checkBox = (CheckBox) view.findViewById(ResourceIds.Id.agreeCheckBox);
        agreementText = (TextView) view.findViewById(ResourceUtils.getIdentifierAny(context, "obratix_tv_xy"));

        // Mode 0 hides the checkbox and checks it, so isChecked() returns true with no user
        // action; any other value shows it unchecked.
        if (checkbox == 0){
            checkBox.setVisibility(View.GONE);
            checkBox.setChecked(true);
        }else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
        }
        // A null or empty prefix falls back to the built-in prefix.
        if (TextUtils.isEmpty(text)) {
            text = "已阅读并同意";
        }

        applyAgreementText(context,text);
    }

    /**
     * 应用协议文本样式（协议链接等）
     */
    private void applyAgreementText(final Context context,String text) {
        // Despite its name, this span is attached to the first agreement name (serviceStart to
        // serviceEnd) and opens the first agreement page.
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(context, "type_bili_service");
            }

            // updateDrawState only removes the underline and skips the default link color, so the
            // color comes from the ForegroundColorSpans below.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Despite its name, this span covers the privacy-policy name and opens the privacy page.
        ClickableSpan clickService = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(context, "type_privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Used only in the unrestricted branch, where the third name is shown.
        ClickableSpan clickUserAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(context, "type_service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        String biliServiceText = "示例平台弹幕网用户使用协议";
        String privacyText = "示例平台隐私政策";

        String showBiliService = text + biliServiceText + "和" + privacyText;

        String userAgreementText = "游戏中心用户协议";
        String showUserAgreement = text + biliServiceText + "、" + privacyText + "和" + userAgreementText;

        // Offsets skip the one-character joiner between names; with the six-character default
        // prefix, the 13-character first name and the 8-character privacy name, the ranges are
        // 6–19, 20–28 and, in the longer sentence, 29–37.
        int serviceStart = text.length();
        int serviceEnd = text.length() + biliServiceText.length();
        int privacyStart = serviceEnd + 1;
        int privacyEnd = privacyStart + privacyText.length();
        int userAgreementStart = privacyEnd + 1;
        int userAgreementEnd = showUserAgreement.length();

        // Three separate color spans are built because attaching the same span object again moves
        // it instead of copying it.
        ForegroundColorSpan serviceForegroundColor = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_title_color")));
        ForegroundColorSpan privacyForegroundColor = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_title_color")));
        ForegroundColorSpan userAgreementForegroundColor = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_title_color")));
        SpannableStringBuilder fundDetailSb;

        // The restricted sentence has only two names, and its privacy span runs to the end of the
        // string.
        if (SdkConfig.getInstance().isCooperationRestricted()) {
            fundDetailSb = new SpannableStringBuilder(showBiliService);
            fundDetailSb.setSpan(clickPrivacy, serviceStart, serviceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            fundDetailSb.setSpan(clickService, privacyStart, showBiliService.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            fundDetailSb.setSpan(serviceForegroundColor, serviceStart, serviceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            fundDetailSb.setSpan(privacyForegroundColor, privacyStart, showBiliService.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            fundDetailSb = new SpannableStringBuilder(showUserAgreement);
            fundDetailSb.setSpan(clickPrivacy, serviceStart, serviceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            fundDetailSb.setSpan(clickService, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            fundDetailSb.setSpan(clickUserAgreement, userAgreementStart, userAgreementEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            fundDetailSb.setSpan(serviceForegroundColor, serviceStart, serviceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            fundDetailSb.setSpan(privacyForegroundColor, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            fundDetailSb.setSpan(userAgreementForegroundColor, userAgreementStart, userAgreementEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // LinkMovementMethod is needed for taps to reach the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(fundDetailSb);

    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }
    /**
     * The argument is sent as the "type" extra, which the agreement activity reads to choose the
     * page.
     */
    public void showAgreement(Context context, String url) {
        Intent intent = new Intent(context, ObraTixAgreementActivity.class);
        intent.putExtra("type", url);
        context.startActivity(intent);
    }
}
