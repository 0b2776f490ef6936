/*
 * Draws three grey circles whose radii follow a sine over a 900 ms cycle, each a third of a cycle
 * behind the previous one. Starting records the clock and requests a draw; stopping freezes the
 * frame.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Loading indicator: a row of balls that swell and shrink one after the other. It sizes its own
 * bounds; the animation advances with the clock each time it is drawn, so the host keeps
 * redrawing while it runs.
 */
public class BallProgressBarDrawable extends Drawable {

	private static final int COUNT = 3;
	private static final long PERIOD = 900;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	/** Start time of the running animation, -1 = stopped. */
	private long mStartTime = -1;

	public BallProgressBarDrawable() {
		mRadius = 4 * Resources.getSystem().getDisplayMetrics().density;
		mPaint.setColor(0xFF999999);
		// Balls one diameter apart.
		setBounds(0, 0, (int) (mRadius * 2 * (COUNT * 2 - 1)), (int) (mRadius * 2));
	}

	public void startBallAnimation() {
		mStartTime = SystemClock.uptimeMillis();
		invalidateSelf();
	}

	public void stopBallAnimation() {
		// Requests no redraw; the last drawn frame stays until the host draws again.
		mStartTime = -1;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// While stopped, time stays 0, which gives a fixed frame: the first ball at 0.4 of full
		// size, the other two at about 0.92.
		long time = mStartTime < 0 ? 0 : SystemClock.uptimeMillis() - mStartTime;
		for (int i = 0; i < COUNT; i++) {
			// Adding PERIOD keeps the dividend non-negative; ball i lags by 300 ms. At time 0 the
			// phases are 0, 2/3 and 1/3.
			float phase = ((time + PERIOD - i * PERIOD / COUNT) % PERIOD) / (float) PERIOD;
			float scale = 0.4f + 0.6f * (float) Math.sin(Math.PI * phase);
			// Centres lie at r, 5r and 9r from the left edge; at density 2, r is 8 px, the bounds
			// are 80 by 16 and the centres 8, 40 and 72. The radius doesn't follow later bounds
			// changes.
			canvas.drawCircle(bounds.left + mRadius * (1 + 4 * i), bounds.exactCenterY(), mRadius * scale, mPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
