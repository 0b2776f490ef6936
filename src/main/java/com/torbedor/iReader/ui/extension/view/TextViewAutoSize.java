/*
 * Fits single-line text to the view's inner width by lowering the text size in 1 px steps from the
 * size set at construction. Both setAutoSizeText and onSizeChanged run the fit.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** TextView whose text size shrinks from the layout's size until the text fits its width. */
public class TextViewAutoSize extends TextView {

	private final float mMaxTextSize;

	public TextViewAutoSize(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Captured once, so every fit starts again from this size and the text can grow back when
		// it gets shorter.
		mMaxTextSize = getTextSize();
	}

	public void setAutoSizeText(CharSequence text) {
		setText(text);
		fitText();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText();
	}

	private void fitText() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		CharSequence text = getText();
		if (width <= 0 || text == null)
			return;
		// A copy, so trial sizes never change the view's own paint.
		Paint paint = new Paint(getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		// The text is measured as one line. Starting from 40 px, text 300 px wide in a 240 px
		// width steps down until it fits or the size reaches 1.
		while (size > 1 && paint.measureText(text, 0, text.length()) > width) {
			size--;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
