/*
 * Filters touch-downs before the stock SeekBar handling. With the flag on, a press that lands away
 * from the thumb is refused, so neither a jump nor a drag begins. All other events pass through
 * unchanged.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** SeekBar that can be set to start a drag only from a touch-down on (or next to) its thumb. */
public class IreaderSeekBar extends SeekBar {

	private boolean mIsJustDownThumb;

	public IreaderSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsJustDownThumb(boolean isJustDownThumb) {
		mIsJustDownThumb = isJustDownThumb;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsJustDownThumb && event.getAction() == MotionEvent.ACTION_DOWN && getThumb() != null) {
			Rect thumb = getThumb().getBounds();
			// Example: with a thumb 40 wide centred at 200, presses from 160 to 240 are kept and
			// one at 250 returns false. Refusing ACTION_DOWN means the bar gets no further events
			// of that gesture.
			float x = event.getX() - getPaddingLeft() + getThumbOffset();
			// A thumb's width either side is still taken as the thumb, fingers being wider.
			if (!thumb.isEmpty() && Math.abs(x - thumb.centerX()) > thumb.width())
				return false;
		}
		return super.onTouchEvent(event);
	}
}
