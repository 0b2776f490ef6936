/*
 * Gesture window that hosts the catalog view as a full-height panel whose width is a share of the
 * screen width: 61.8% when the screen is wider than tall, otherwise 88.75%. The public static
 * fields keep list indices and offsets beyond the life of any one window instance. The listener
 * and context-menu calls are forwarded to the view once build has created it. Closing also takes
 * the engine out of thumbnail mode if it is in that mode.
 */
package com.torbedor.iReader.PDF2.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.ui.window.AbsGestureWindow;

public class PDFCataWindow extends AbsGestureWindow
{
    
    public static int           gMarkLastIndex   = 0;
    public static int           gMarkLastOffset  = 0;
    public static int           gNotesLastIndex  = 0;
    public static int           gNotesLastOffset = 0;
    private static final float  LAND_PERSENT     = 0.618f;
    private static final float  PORTRAIT_PERSENT = 0.8875f;
    
    private PDFCatalogView mView;
    private Context        mContext;
    private Rect           mViewRect;
    
    private PDFBook mBook;
    public PDFCataWindow(Context context)
    {
        super(context);
        mContext = context;
    }
    
    public PDFCataWindow(Context context, PDFBook book)
    {
        super(context);
        mBook = book;
        mContext = context;
    }
    
    @Override
    public void build(int level)
    {
        // Without a context nothing is built and mView stays null, which the forwarding methods
        // check for.
        if (mContext == null)
        {
            return;
        }
        super.build(level);
        disableFocus();
        enableAnimation();
        mView = new PDFCatalogView(mContext, mBook);
        // On a 1080 px portrait screen the panel is 1080 * 0.8875 = 958.5, truncated to 958 px; on
        // a 1920 px landscape screen it is 1186 px.
        final float persent = getResources().getDisplayMetrics().widthPixels > getResources()
                .getDisplayMetrics().heightPixels ? LAND_PERSENT : PORTRAIT_PERSENT;
        addRoot(mView, new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * persent),
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
    
    public void show()
    {
        mView.show();
    }
    
    /**
     * The view's screen rectangle is taken on the first call and reused, so later moves of the
     * view are not reflected.
     */
    protected boolean contains(float posx, float posy)
    {
        if (mViewRect == null)
        {
            mViewRect = new Rect();
            mView.getGlobalVisibleRect(mViewRect);
        }
        return mViewRect.contains((int) posx, (int) posy);
    }
    
    
    public void setOnCataItemClickListener(PDFCatalogView.OnCatalogItemClickListener l)
    {
        if (mView != null)
        {
            mView.setOnCataItemClickListener(l);
        }
    }
    
    public void openListNoteContextMenu(Activity activity, Object note)
    {
        if (mView != null)
        {
            mView.openListNoteContextMenu(activity, note);
        }
    }
    
    public void openListMarkContextMenu(ActivityPDF2 activity, Object bookmark)
    {
        if (mView != null)
        {
            mView.openListMarkContextMenu(activity, bookmark);
        }
    }
    
    @Override
    public void close()
    {
        super.close();
        if (PDFEnginee.getInstance().isThumbnail())
        {
            PDFEnginee.getInstance().exitThumbnail();
        }
    }
    
    /**
     * Returns -1 when build has not created the view.
     */
    public int getSelection(){
    	return mView != null ? mView.getSelcetion() : -1;
    }
}
