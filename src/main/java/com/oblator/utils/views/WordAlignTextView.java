/*
 * Draws text on a fixed grid instead of using TextView layout. Every character takes the width of
 * one measured "一" plus lineSpacingExtra, and lines wrap purely by character count. alignText runs
 * before each draw from a pre-draw listener: it resets the draw position and, once non-empty text
 * appears, computes characters per line and line count and sets the view's height. onDraw then
 * draws each character in its cell, capped by maxLines when that is non-zero.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class WordAlignTextView extends AppCompatTextView {
	private float lineHeight;
	private int lineCount;
	private int indent;
	private int bottom;
	private float lineSpacingExtra;
	private int charsPerLine;
	private char[] chars;
	private float charSize;
	private float charWidth;

	private int lineTop;
	private int right;
	/**
	 * Once false, alignText never measures again, so later text or size changes keep the old
	 * characters and counts.
	 */
	private boolean needsLayout = true;
	public WordAlignTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public final boolean onPreDraw() {
				alignText();
				return true;
			}
		});

	}

	public WordAlignTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public final void alignText() {
		charSize = this.getTextSize();
		lineHeight = getLineHeight();
		indent = 0;
		right = this.getRight();
		lineTop = 0;
		// Available width is the view's own width minus indent, which is always 0 here.
		int dx = this.getWidth() - this.indent;
		String text = this.getText().toString();
		if (!TextUtils.isEmpty(text) && needsLayout) {
			this.chars = text.toCharArray();
			TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			tp.density = this.getResources().getDisplayMetrics().density;
			tp.setTextSize(this.charSize);
			// The extra spacing widens each character cell, so it is horizontal, not between
			// lines.
			charWidth = tp.measureText("一") + lineSpacingExtra;
			// A width of 300 with 30-pixel cells gives 10 characters per line.
			charsPerLine = ((int) (dx / this.charWidth));
			int numOfChars = this.chars.length;
			// 25 characters at 10 per line gives 2, and the remainder adds a third line.
			this.lineCount = (numOfChars / this.charsPerLine);
			if (numOfChars % charsPerLine > 0) {
				lineCount++;
			}
			needsLayout = false;
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
			// The height covers the lines plus two spare line heights, padding and vertical
			// margins, so 3 lines of 40 with no padding or margins give 200. The cast needs
			// MarginLayoutParams from the parent.
			this.setHeight((int) (lineHeight * lineCount + lineHeight * 2 + getPaddingBottom() + getPaddingTop() + lp.bottomMargin + lp.topMargin));
		}
	}


	int maxLines;
	@Override
	protected void onDraw(Canvas canvas) {
		this.bottom = this.getBottom();
		int lineCount = this.lineCount;
		final int maxLines = this.maxLines;
		// A maxLines of 0 means no cap, and setMaxLines only stores the value, so TextView's own
		// line limit stays unchanged.
		if (maxLines != 0 && lineCount > maxLines) {
			lineCount = maxLines;
		}
		for (int lineNumber = 0; lineNumber < lineCount; lineNumber++) {
			try {
				int charEnd = this.chars.length;
				int x = this.indent;
				int charStart = lineNumber * 1 * this.charsPerLine;
				int lineEnd = this.charsPerLine + charStart;
				// The last line stops at the end of the text, not at a full row.
				if (lineEnd <= charEnd) {
					charEnd = lineEnd;
				}
				// each drawn line moves the baseline down by one line height
				this.lineTop = (int) (this.lineTop + this.lineHeight);
				for (; charStart < charEnd; charStart++) {
					String singleChar = String.valueOf(this.chars[charStart]);
					float charX = x;
					canvas.drawText(singleChar, charX, this.lineTop, this.getPaint());
					// Each x is truncated to an int, so 30.6-pixel cells place characters at 0,
					// 30, 60.
					x = (int) (charX + charWidth);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setMaxLines(int lines) {
		this.maxLines = lines;
	}

	/**
	 * This only takes effect if called before alignText first measures, because later calls are
	 * ignored once needsLayout is false.
	 */
	public void setLineSpacingExtra(int lineSpacingExtra) {
		this.lineSpacingExtra = lineSpacingExtra;
	}
}
