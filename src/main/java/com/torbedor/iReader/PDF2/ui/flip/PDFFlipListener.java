/*
 * Declares the callbacks a page-flip mode must handle: page jumps, touch release with fling
 * velocities, taps, drags and long presses. It also covers scrolling, scaling about a point, view
 * sizing and shadow drawing.
 */
package com.torbedor.iReader.PDF2.ui.flip;

import android.graphics.Canvas;
import android.graphics.Point;

public interface PDFFlipListener {
	public boolean gotoNextPage();
	public boolean gotoPrePage();
	
	public void onTouchUp(int velocitX, int velocitY); // 松手
	public void onSingleTapConfirmed(int x,int y); // 单击
	public void onSingleTapUp(int x,int y); // 单击
	public void onScroll(boolean isActionDown, int x, int y, int distanceX, int distanceY); // 滑动中
	public void onLongClick(int x,int y);
	public void onLongClickUp(boolean isMoved);
	
	//处理当前滚动
	public void scrollBy(int x, int y);
    void setViewDimens(int w, int h);
    void drawShadow(Canvas canvas);
    public void onLongClickMove(int newPointX, int newPointY, int distanceX, int distanceY);

	public void scaleTo(float scale, Point point);
	
	// 滚动结束
	public void onScrollFinished();
}
