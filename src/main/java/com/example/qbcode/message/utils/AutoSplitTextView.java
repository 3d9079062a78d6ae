/*
 * Draws the view's text itself instead of using TextView's own layout: each onDraw splits the text
 * into lines that fit the width inside the padding, then paints them one below another. Line
 * breaks come from measured width and from '\n' characters. When ellipsize is END, the line at the
 * max-lines limit is cut short and ends with a dot marker. Measuring and drawing both use paint1,
 * whose size and color are copied from the TextView's state, so what is measured matches what is
 * drawn.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 自动分行的TextView View
 */

public class AutoSplitTextView extends TextView {

    /**
     * Only paint used here. Size is refreshed in onDraw and color in setTextColor, so it follows
     * setTextSize and setTextColor.
     */
    private Paint paint1;
    private float textSize;//字体的尺寸

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint1 = new Paint();
        textSize = super.getTextSize();
        paint1.setTextSize(this.textSize);//设置画笔字体大小
        // Color for the view's current drawable state, or 0 when no state matches.
        int color = super.getTextColors().getColorForState(this.getDrawableState(), 0);
        paint1.setColor(color);//设置画笔字体的颜色
        paint1.setAntiAlias(true);
    }

    /**
     * 设置文字的颜色
     *
     * @param color
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Re-reads the resolved state color so the next onDraw paints with it; TextView's own
        // paint is not used for drawing here.
        int color1 = super.getTextColors().getColorForState(this.getDrawableState(), 0);
        paint1.setColor(color1);//设置画笔字体的颜色
    }

    private boolean isEnd = false;

    /**
     * 自动分行
     *
     * @param text
     * @param paint
     * @param lineLenth 第行显示的长度
     * @return ArrayList<String>
     */
    private ArrayList<String> autoSplit(String text,
                                        Paint paint, float lineLenth) {
        // Breaks text into lines no wider than lineLenth. Each piece is the slice [start, end),
        // and end moves forward one character at a time. A line is cut when the slice overflows
        // but the slice one character shorter fits. Empty text gives an empty list.
        ArrayList<String> as = new ArrayList<String>();
        int length = text.length();
        if (length == 0) {
            return as;
        }


        // Text that fits whole becomes one line, with no '\n' handling and no ellipsis.
        float textLength = paint.measureText(text);

        if (textLength <= lineLenth) {
            as.add(text);
            return as;
        }

        // line_length counts the lines added so far and is compared with maxline.
        int start = 0, end = 1, line_length = 0;
        String endstr = "";

        // endstr stays empty unless ellipsize is END, so the last-line branch below then adds
        // nothing.
        if (this.getEllipsize() != null && this.getEllipsize().equals(TextUtils.TruncateAt.valueOf("END"))) {
            isEnd = true;
            endstr = endstr + "···";

        }


        // Read again on each call, so setMaxLines takes effect on the next draw.
        maxline = this.getMaxLines();


        while (start <= length) {
            // On the last allowed line, no line is cut and then continued; every exit here adds
            // one line and returns.
            if (line_length == maxline - 1) {
                float raw_text = paint.measureText(text, start, end > length ? length
                        : end);
                if (raw_text > lineLenth
                        && paint.measureText(text, start, end - 1) <= lineLenth) {
                    if (end > length) {
                        end = length;
                    }
                    // Drops characters until the slice plus the marker fit. Example: width 100,
                    // 30px per character, 20px marker: "abc" is 90+20>100, so the line is "ab"
                    // plus the marker.
                    while (paint.measureText(text, start, end) + paint.measureText(endstr,0,endstr.length()) > lineLenth) {
                        end--;
                    }
                    String s = text.subSequence(start, end) + endstr;
                    as.add(s);
                    line_length++;
                    return as;
                }
                if (end == length
                        || (end + 1 == length && text.charAt(end) == '\n')//最后一个字符是换行符的情况
                ) {
                    String s = (String) text.subSequence(start, end);
                    as.add(s);
                    line_length++;
                    return as;
                }

                // A '\n' ends the last line early, and the marker still shows that more text
                // follows.
                if (text.charAt(end) == '\n') {
                    String s = text.subSequence(start, end) + endstr;
                    as.add(s);
                    line_length++;
                    return as;
                }
                end++;
                continue;
            }

            // Example: width 100, 30px per character, "abcdefg": at end=4, "abcd" is 120 and "abc"
            // is 90, so "abc" is added. The loop then gives "def" and finally "g".
            if (paint.measureText(text, start, end > length ? length : end) > lineLenth
                    && paint
                    .measureText(text, start, end - 1) <= lineLenth) {
                // A character wider than the line takes a line of its own.
                if (end - 1 == start)
                    end++;
                String s = (String) text.subSequence(start, --end);
                as.add(s);
                start = end;
                line_length++;
            }
            if (end == length) {
                String s = text.substring(start);
                as.add(s);
                line_length++;
                return as;
            }
            // The '\n' itself is left out of both lines: start skips past it.
            if (text.charAt(end) == '\n') {
                String s = (String) text.subSequence(start, end);
                as.add(s);
                start = end + 1;
                line_length++;
            }
            end++;
        }
        return as;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    private int maxline = 999;

    @Override
    protected void onDraw(Canvas canvas) {
        String text = super.getText().toString();
        // Size is set on every draw because setTextSize is not overridden.
        paint1.setTextSize(super.getTextSize());//字体尺寸随setTextSize变化
        Paint.FontMetrics fm = paint1.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float textX = this.getPaddingLeft();
        // The first baseline is one ascent below the top padding. With ascent -30 and 10px
        // padding the baseline is at 40.
        float textY = -fm.ascent + this.getPaddingTop();
        // Available width. The content's left edge is at textX.
        float lineLenth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();//行长为整个View的长度减去内边距的长度


        ArrayList<String> textArray = this.autoSplit(text, paint1, lineLenth);
        for (int i = 0; i < textArray.size(); i++) {
            String str = textArray.get(i);
            if (str != null) {
                // Exact comparisons. CENTER already has vertical bits, and RIGHT becomes
                // RIGHT|TOP, so values such as CENTER_HORIZONTAL or END fall back to left
                // alignment.
                if (this.getGravity() == this.getFormatGravity(Gravity.CENTER)) {
                    float textLength = paint1.measureText(str, 0, str.length());
                    canvas.drawText(str, textX + (lineLenth - textLength) / 2, textY, this.paint1);
                } else if (this.getGravity() == this.getFormatGravity(Gravity.RIGHT)) {
                    float textLength = paint1.measureText(str, 0, str.length());
                    canvas.drawText(str, textX + lineLenth - textLength, textY, this.paint1);
                } else {
                    canvas.drawText(str, textX, textY, this.paint1);
                }
                if (i != textArray.size() - 1) {
                    // The baseline moves only between lines, by font height plus leading.
                    textY += textHeight + fm.leading;
                }
            }
        }

    }

    /**
     * Adds TOP when the value has no vertical bits, so a plain horizontal constant matches the
     * gravity TextView reports.
     */
    private int getFormatGravity(int gravity) {
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        return gravity;
    }

}
