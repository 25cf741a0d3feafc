/*
 * TextView that rebuilds its text on every `setText` call. It wraps each match of `pattern` in a
 * coloured click span, and for each match of `imagePattern` adds an image span showing `image`
 * plus a click span. The spans are built only inside `setText`, so `setHighlightPattern` must be
 * called before the text is set for highlighting to apply. The match lists are scratch state,
 * refilled by each pass.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * this is my custom textview, it can regex you want to highlight,
 * and replace the custom pattern to image.
 * everyone can use it easier.
 *
 * 这是我自定义的textview，可以识别你想设置高亮的区域，也可以方便地替换文本中任意的
 * 模板文本信息，这样你就能更自由地不同的文本中识别表情并且替换为自己指定的图片表情。
 */

public class DiyStyleTextView extends AppCompatTextView {
    private SpanClickListener listener;
    private String pattern;
    private String imagePattern;
    private Bitmap image;
    /**
     * Read by each click span when it is drawn; false means no underline.
     */
    private boolean underlined = false;
    private int highlightColor;
    /**
     * Parallel scratch lists: index i holds the start offset and the text of the i-th match. They
     * are cleared before each pass.
     */
    private List<Integer> matchStarts = new ArrayList<>();
    private List<String> matchTexts = new ArrayList<>();


    public DiyStyleTextView(Context context) {
        super(context);
    }

    public DiyStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 使用这个方法就代表当前使用的是能够点击高亮模式的textview，也就是你想拦截到的点击模式
     *
     * @param pattern   正则表达式
     * @param highColor 未使用，高亮颜色固定
     * @return 正则表达式高亮的textview
     */
    public final DiyStyleTextView setHighlightPattern(String pattern, int highColor) {
        // LinkMovementMethod lets the ClickableSpan instances receive taps on the text.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.pattern = pattern;
        // The colour is a fixed opaque ARGB value, whatever `highColor` is passed.
        this.highlightColor = 0xfff75151;
        return this;

    }

    /**
     * 这些方法是正则-所有正则识别的文本处理
     *
     * @param text
     * @param type
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed to the superclass unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            if (!TextUtils.isEmpty(pattern)) { //处理高亮显示的
                matchStarts.clear();
                matchTexts.clear();
                // The pattern is compiled again on every `setText` call.
                Pattern p = Pattern.compile(String.valueOf(pattern));
                Matcher m = p.matcher(text);
                while (m.find()) {
                    String tempText = m.group();
                    matchTexts.add(tempText);
                    matchStarts.add(m.start());
                }
                for (int i = 0; i < matchStarts.size(); i++) {
                    int starPos = matchStarts.get(i);
                    String matchText = matchTexts.get(i);
                    // Example: the match "abc" at offset 4 gives a span covering 4..7. With
                    // EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not covered.
                    int endPos = matchText.length() + starPos;
                    ClickSpan clickSpan = new ClickSpan(matchText);
                    spannable.setSpan(clickSpan, starPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The image pass runs after the highlight pass and reuses the cleared lists. A range
            // that matches both patterns gets both sets of spans.
            if (!TextUtils.isEmpty(imagePattern)) {//处理替换表情的
                matchStarts.clear();
                matchTexts.clear();
                final Pattern p = Pattern.compile(imagePattern);
                Matcher m = p.matcher(text);
                while (m.find()) {
                    String tempText = m.group();
                    matchTexts.add(tempText);
                    matchStarts.add(m.start());
                }
                for (int i = 0; i < matchStarts.size(); i++) {
                    int starPos = matchStarts.get(i);
                    String matchTex2t = matchTexts.get(i);
                    int endPos = matchTex2t.length() + starPos;

                    // A new ImageSpan per match draws the bitmap in place of the matched
                    // characters.
                    ImageSpan  imageSpan =new ImageSpan(image);
                    ClickSpan clickSpan = new ClickSpan(matchTex2t);
                    spannable.setSpan(imageSpan, starPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(clickSpan, starPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            text = spannable;
        }
        // The superclass always receives either the spanned copy or the original text.
        super.setText(text, type);
    }

    /**
     * 点击事件
     */
    private final class ClickSpan extends ClickableSpan {
        private String text;

        ClickSpan(String text) {
            this.text = text;
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // Colour and underline come from the view's fields each time the span is drawn.
            ds.setColor(highlightColor);
            ds.setUnderlineText(underlined);
        }

        @Override
        public final void onClick(View widget) {
            if (listener != null) {
                SpanClickListener currentListener = listener;
            }
        }
    }


    /**
     * 点击监听接口
     */
    public interface SpanClickListener {
    }


}
