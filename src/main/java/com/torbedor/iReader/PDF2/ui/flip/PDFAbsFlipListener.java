/*
 * Base for flip listeners bound to a PDFView. It keeps the view, the view's page list and the view
 * size. Touch-up, long-click and tap events go straight to the view. Scaling and shadow drawing do
 * nothing here, so subclasses override them as needed.
 */
package com.torbedor.iReader.PDF2.ui.flip;

import android.graphics.Canvas;
import android.graphics.Point;

import com.torbedor.iReader.PDF2.ui.PDFPage;
import com.torbedor.iReader.PDF2.ui.PDFView;

import java.util.ArrayList;

public abstract class PDFAbsFlipListener implements PDFFlipListener {
    protected PDFView mView;
	protected int mViewWidth, mViewHeight;
    protected ArrayList<PDFPage> mPages;
	
    public PDFAbsFlipListener(PDFView view) {
		this.mView = view;
		// Holds the view's own list object, so page reordering done by a listener is seen by the
		// view, and the reverse.
		this.mPages = mView.mPages;
		// Size is read once here; later resizes arrive only through setViewDimens.
		this.mViewWidth = mView.getViewWidth();
        this.mViewHeight = mView.getViewHeight();
	}

    @Override
    public void setViewDimens(int viewWidth, int viewHeight) {
    	this.mViewWidth = viewWidth;
    	this.mViewHeight = viewHeight;
    }
    
    @Override
    public void onTouchUp(int xSpeed, int ySpeed) {
        mView.onTouchUp(xSpeed, ySpeed);
    }

    @Override
    public void onLongClick(int x, int y) {
        mView.onLongClick(x, y);
    }

    @Override
    public void onLongClickMove(int moveX, int moveY, int dx, int dy) {
        mView.onLongClickMove(moveX, moveY, dx, dy);
    }

    @Override
    public void onLongClickUp(boolean isMoved) {
        mView.onLongClickUp(isMoved);
    }
    
    @Override
	public void onSingleTapConfirmed(int x, int y) {
		mView.onSingleTapConfirmed(x, y);
	}
    
    @Override
	public void onSingleTapUp(int x, int y) {
		mView.onSingleTapUp(x, y);
	}

    @Override
    public void scaleTo(float scale, Point scalePoint) {}

    @Override
	public void drawShadow(Canvas canvas) {}
}
