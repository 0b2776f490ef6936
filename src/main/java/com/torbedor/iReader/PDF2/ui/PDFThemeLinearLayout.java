/*
 * Sets its background from a resource id given in XML or through setBackgroundID, switching to a
 * themed drawable when a non-default skin is active. setTheme uses the plain resource when there
 * is no theme object, when the current reader skin is the default, or when the theme returns no
 * drawable for that id.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class PDFThemeLinearLayout extends LinearLayout {
	private int mBackGroundId;
	
	public PDFThemeLinearLayout(Context context) {
		this(context, null);
	}

	public PDFThemeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// With no attributes, or no background attribute set, the background is left unchanged.
		if(attrs != null) {
		final TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.pdf2_themeBackGround, defStyle, 0);
		
		mBackGroundId = a.getResourceId(R.styleable.pdf2_themeBackGround_pdf2_themebackground, 0);
		if(mBackGroundId != 0) {
			setTheme();
		}
		
		a.recycle();
		}
	}
	
	public void setTheme() {
		try {
			 if(APP.mITheme == null || APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
				 setBackgroundResource(mBackGroundId);
			 else {
				 Drawable drawable = APP.mITheme.theme(mBackGroundId);
				 if(drawable == null)
					 setBackgroundResource(mBackGroundId);
				 else
					 setBackgroundDrawable(drawable);
				}
		} catch (Exception e) {
		}
	}
	
	public void setBackgroundID(int id) {
		mBackGroundId = id;
		setTheme();
	}
}
