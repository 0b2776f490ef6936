/*
 * Lays the text out once, in the constructor, in white 15sp with 1.2 line spacing, and draws that
 * layout; the size it measures is the text's own.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

/** A note's text, wrapped within a maximum width. */
public class TaggingView extends View {

	/** Size of the laid-out text in px. */
	public int mWidth;
	public int mHeight;
	private final StaticLayout mLayout;

	public TaggingView(Context context, String text, int maxWidth) {
		super(context);
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
		// A short note keeps its natural width, rounded up; a longer one wraps at maxWidth.
		// Example: desired 120.3 px with maxWidth 300 gives 121.
		mWidth = Math.min(maxWidth, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
		mLayout = new StaticLayout(text, paint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
		mHeight = mLayout.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs and any padding; the text is drawn from the top-left corner.
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mLayout.draw(canvas);
	}
}
