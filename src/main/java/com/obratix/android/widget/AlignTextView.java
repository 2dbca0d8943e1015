/*
 * Draws text one character at a time so that every wrapped line except the last of each paragraph
 * is stretched to the full content width; those last lines follow the chosen left, center or right
 * alignment. setText and a width change set needsLayout, and the next onLayout splits the text
 * into lines, lays out a plain TextView of the same text to get the system line height, and adds
 * bottom padding for lines the custom split produces beyond the system count. onDraw then places
 * each stored line using lineHeight and extraLineSpacing. setPadding records the caller's bottom
 * padding so the added amount is stacked on that value rather than on an earlier adjusted one.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obratix.android.utils.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右对齐TextView
 */
public class AlignTextView extends TextView {
    private float extraLineSpacing = 0; //额外计算的行间距
    private List<String> lines = new ArrayList<String>(); // 切分的行数和内容列表
    private List<Integer> justifiedLines = new ArrayList<Integer>(); //段落末行的行号列表, 这些行不调整文字间距
    private Align align = Align.ALIGN_LEFT; //默认左对齐
    private boolean needsLayout = true; // 文本改变后需在 onLayout() 中重新 splitLine(), measureTextLayout()
    private float lineHeight; // 测量的每行行高
    private int contentWidth; // 去掉 padding 的内容的宽度
    private float lineSpacingMultiplier = 1.0f; //系统设置的行间距乘法因子
    private float lineSpacingExtra = 0; // 系统设置的行间距附加值
    private int textHeight = 0; //系统经过换行缩放的文字高度
    private int lineCount = 0; //系统缩放测量的行数
    private int originalPaddingBottom = 0; //设置的Padding bottom
    private boolean suppressPaddingSave = false; //setPadding()时不自动保存Padding Bottom. 映射系统缩放行高时修改Padding Bottom，但是保存了原始Padding Bottom

    public enum Align {
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
    }

    public AlignTextView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setTextIsSelectable(false);
        }
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setTextIsSelectable(false);
        }

        // TypedArray indexes follow the order of this array, so index 0 is lineSpacingExtra and
        // index 1 the multiplier; the defaults 0 and 1.0 leave spacing unchanged.
        int[] textSizeAttr = new int[] {android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier };
        TypedArray a = context.obtainStyledAttributes(attrs, textSizeAttr);
        lineSpacingExtra = a.getDimensionPixelSize(0, 0);
        lineSpacingMultiplier = a.getFloat(1, 1.0f);
        // Taken from the XML padding before any layout adjustment, so it is the base that onLayout
        // adds to.
        originalPaddingBottom = getPaddingBottom();
        a.recycle();

        TypedArray f = context.obtainStyledAttributes(attrs, new int[] { ResourceIds.Attr.textAlign });
        // Values 0, 1 and 2 select left, center and right; any other value keeps the ALIGN_LEFT
        // default.
        int mAlign = f.getInt(0, 0);
        switch (mAlign) {
            case 0:
                align = Align.ALIGN_LEFT;
                break;
            case 1:
                align = Align.ALIGN_CENTER;
                break;
            case 2:
                align = Align.ALIGN_RIGHT;
                break;
            default:
                break;
        }
        f.recycle();
    }

    /**
     * Splits one paragraph into lines that fit contentWidth and appends them to lines, recording
     * the index of the paragraph's last line in justifiedLines so onDraw does not stretch it. It
     * guesses the characters per line from the width of "中", seeds the first line with one more
     * than that, then adds characters one at a time, measuring from the current line start until
     * the width is exceeded. An empty paragraph stores a single "\n" so it still takes a row, and
     * is not recorded in justifiedLines.
     */
    private void splitLine(Paint paint, String line) {
        if (line.length() == 0) {
            lines.add("\n");
            return;
        }

        float tempLen = paint.measureText("中");
        // For example, a contentWidth of 300 and a 30px glyph give temp 10, so the first line
        // starts with 11 characters and the loop begins at index 11.
        int temp = (int) (contentWidth / tempLen);

        // 当前行在 line 中的起始位置
        int start = 0;
        StringBuilder sb = new StringBuilder(line.substring(0,
                Math.min(temp + 1, line.length())));
        for (int i = temp + 1; i < line.length(); i++) {
            if (paint.measureText(line.substring(start, i + 1)) > contentWidth) {
                lines.add(sb.toString());
                sb = new StringBuilder();
                // When at most temp characters remain from i, the rest is added as one final line
                // without being measured.
                if (line.length() - i <= temp) {
                    lines.add(line.substring(i));
                    break;
                } else {
                    // The next line is seeded with temp characters from the break point; i is
                    // advanced by temp - 1 because the loop's i++ then lands on the first
                    // unmeasured character, e.g. a break at 20 with temp 10 resumes at 30.
                    sb.append(line.substring(i, i + temp));
                    start = i;
                    i += temp;
                    i--;
                }
            } else {
                sb.append(line.charAt(i));
            }
        }
        if (sb.length() > 0) {
            lines.add(sb.toString());
        }
        justifiedLines.add(lines.size() - 1);
    }

    /**
     * Lays out a throwaway TextView with the same text and pixel text size at exactly the content
     * width and unbounded height, with default line spacing, and stores its line count and height
     * in the fields that onLayout divides to get lineHeight.
     */
    private void measureTextLayout(String text, float textSize, int contentWidth) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize);
        textView.measure(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        lineCount = textView.getLineCount();
        textHeight = textView.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        contentWidth = getMeasuredWidth();
        Paint.FontMetrics fm = paint.getFontMetrics();

        // This local shadows the textHeight field; it is the text size minus the font's extra
        // space above the ascent and below the descent, and serves as the baseline offset of the
        // first row.
        float textHeight = getTextSize() - (fm.bottom - fm.descent + fm.ascent - fm.top);

        float y;
        if ((getGravity() & 0x1000) != 0) {
            y = textHeight;
        } else {
            // 使文字以上下行间距的一半开始.
            y = textHeight + (lineHeight - textHeight) / 2;
        }

        int mPaddingTop = getPaddingTop();
        int mPaddingLeft = getPaddingLeft();
        int mPaddingRight = getPaddingRight();
        // contentWidth is recomputed on every draw from the measured width minus horizontal
        // padding, replacing the value set in onLayout.
        contentWidth -= (mPaddingLeft + mPaddingRight);

        for (int i = 0; i < lines.size(); i++) {
            float tempY = y + i * lineHeight;
            String line = lines.get(i);
            float x = (float) mPaddingLeft;
            // d is the spare width of the line; it is shared between the line.length() - 1 gaps,
            // e.g. 300 wide, 270 measured, 10 characters gives 30 / 9 ≈ 3.33px per gap. Lines in
            // justifiedLines get no gap and are shifted by d / 2 or d instead.
            float d = contentWidth - paint.measureText(line);
            float space = d / (line.length() - 1);
            if (justifiedLines.contains(i)) {
                space = 0;
                if (align == Align.ALIGN_CENTER) {
                    x += d / 2;
                } else if (align == Align.ALIGN_RIGHT) {
                    x += d;
                }
            }
            for (int j = 0; j < line.length(); j++) {
                String c = line.substring(j, j + 1);
                // Each character's x is the measured width of the preceding prefix plus j gaps, so
                // the font's own spacing of the prefix is kept.
                float cw = paint.measureText(line.substring(0, j));
                // Row i is moved down by i * lineHeight and again by i * extraLineSpacing, so each
                // row carries its share of the configured line spacing, offset by the top padding.
                canvas.drawText(c, cw + x + j * space, mPaddingTop + tempY + i * extraLineSpacing, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Lines are rebuilt only after setText or a width change sets needsLayout. Padding changes made here trigger
        // another layout, and the flag stops that from recomputing again.
        if (needsLayout) {
            /*
             * onLayout(changed, left, top, right, bottom), 当控件的尺寸, 位置发生变化的时候, 这个方法就会被调用
             * 这里获取文本改变后的 contentWidth等信息
             */
            contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight(); // 获取内容的宽度

            String text = getText().toString();

            TextPaint tp = getPaint();

            // Both lists are cleared first because splitLine only appends to them.
            lines.clear();
            justifiedLines.clear();

            /*
             * 重新计算文字的 padding，先取出当前对象的 padding，
             * 加上每一个换行增加的距离(行间距)，计算完后重新设定对象的 padding
             *
             * 注意一下, onLayout() 方法可能在 AlignTextView 的 MeasuredSizeChanged 事件之后或者 线程中多次等被调用
             * 1. 所以只能在一次 onLayout() 中执行多次 setPadding() 的方法.
             * 2. 或者先保存原始 padding top, bottom, 然后每次在原始基础上增加.
             *
             * 因为本类有重复执行 onLayout() 中调用 setPadding() 的可能，现在采用第二种方法
             */

            String[] words = text.split("\\n");
            for (String word : words) {
                splitLine(tp, word);
            }

            /*
             * 由于系统测量的组件大小， lines.size() 在含有\n，等一些特殊字符串的时候是不准确的。需要按系统方式映射描画。
             * 即是系统中，此行到彼行的行高按最大字体大小缩放，去除了字体类型的行高，也去除了 spaceAdd。
             */

            measureTextLayout(text, tp.getTextSize(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight());

            // The system height divided by the system line count, e.g. 300px over 5 lines gives
            // 60px per line.
            lineHeight = (float)textHeight * 1.0f / lineCount;
            // For example, lineHeight 60, multiplier 1.2 and extra 4 give 60 * 0.2 + 4 = 16px per
            // row.
            extraLineSpacing = lineHeight * (lineSpacingMultiplier - 1) + lineSpacingExtra;

            // Padding is added for the rows the custom split produces beyond the system count,
            // e.g. 7 lines against 5 with 60 + 16 per row gives 152px; the result is negative when
            // the split yields fewer lines.
            int bottomPadding = (int) ((lineHeight + extraLineSpacing) * (lines.size() - lineCount));
            // Set just before setPadding so the override keeps originalPaddingBottom instead of
            // storing the adjusted value; setPadding clears the flag again.
            suppressPaddingSave = true;
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding + originalPaddingBottom);

            // 设置 needsLayout 为 false, 防止 onLayout() 中重复计算.
            needsLayout = false;
        }
    }

    /**
     * 设置对齐方式
     *
     * @param align 对齐方式
     */
    public void setAlign(Align align) {
        this.align = align;
        // Alignment only changes x offsets in onDraw, so a redraw is enough and the stored lines
        // stay valid.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height changes, including those from the bottom padding set in onLayout, leave the
        // stored lines in place; only a width change affects wrapping.
        if (w != oldw) {
            needsLayout = true;
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // External calls store their bottom padding as the new base; the one call from onLayout is
        // skipped by the flag.
        if (!suppressPaddingSave){
            this.originalPaddingBottom = bottom;
        }
        suppressPaddingSave = false;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        /*
         * 如果父类的 text 改变了, 那么需要重新计算
         *
         * lines, justifiedLines, extraLineSpacing
         *
         * 等信息
         */
        needsLayout = true;
        // The flag is set before the super call so any layout pass the new text triggers already
        // sees it.
        super.setText(text, type);
    }
}
