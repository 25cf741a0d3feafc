/*
 * TextView that draws its own text fully justified. Line breaks come from the TextView's own
 * layout. Each full line is spread across the view's measured width by adding equal spacing
 * between characters. The last line, and any line ending in a newline, is drawn as-is from the
 * left edge. The first baseline sits one text size from the top, and each later line is one line
 * height lower.
 */
package com.oblator.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpeechTextView  extends TextView  {

	private int measuredWidth;
	private int yOffset;

	public SpeechTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SpeechTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpeechTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint tp = getPaint();
		tp.setColor(getCurrentTextColor());
		tp.drawableState = getDrawableState();

		measuredWidth = this.getMeasuredWidth();
		String text = getText().toString();
		yOffset = 0;
		yOffset += this.getTextSize();

		Layout layout = getLayout();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);
			String line = text.substring(lineStart, lineEnd);
			float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
			int lineLength = line.length();
			// Empty lines and paragraph ends are not stretched. Spreading them would push a short
			// line's characters out to the right edge.
			if (lineLength == 0
					|| (line.charAt(line.length() - 1) == '\n')) {
				canvas.drawText(line, 0,yOffset , tp);
				yOffset += getLineHeight();
				System.out.println("lineHeight---"+getLineHeight());
				continue;
			}
			if (i == layout.getLineCount() - 1) {
				canvas.drawText(line, 0,yOffset , tp);
				yOffset += getLineHeight();
				System.out.println("lineHeight---"+getLineHeight());
				continue;
			}
			float x = 0;
			// A line that starts with two spaces and is longer than three characters keeps those
			// spaces as a fixed indent drawn first. The rest of the line is justified after the
			// indent.
			boolean tab = line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
			if (tab) {
				canvas.drawText("  ", 0, yOffset, this.getPaint());
				x +=StaticLayout.getDesiredWidth("  ", this.getPaint());
				line = line.substring(2);
			}
			// 把剩余宽度平均分配到每个字符之间，使行两端对齐
			float cost = (measuredWidth - width) / (line.length() - 1);
			for (int position = 0; position < line.length(); position++) {
				String aword = String.valueOf(line.charAt(position));
				float aDes= StaticLayout.getDesiredWidth(aword, this.getPaint());
				canvas.drawText(aword, x, yOffset , getPaint());
				x += aDes + cost;
			}

			yOffset += getLineHeight();
			System.out.println("lineHeight---"+getLineHeight());
		}
	}

}
