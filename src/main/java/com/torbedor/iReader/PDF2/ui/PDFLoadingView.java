/*
 * Inflates a loading layout and gives its image a frame animation as background. start shows the
 * view and runs the animation, and stop hides the view and halts the animation.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelor.iReaderFreePDF.R;

public class PDFLoadingView extends LinearLayout
{
	public PDFLoadingView(Context context)
	{
		this(context, null);
	}

	public PDFLoadingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	private AnimationDrawable mAnimationDrawable;

	private void initView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.pdf2_loading, this);
		// The frame animation is loaded once here and shared by start and stop, so both act on the
		// same drawable.
		mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.anim.pdf2_loading_frame);
		findViewById(R.id.pdfloading).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.pdfloading_iv)).setBackgroundDrawable(mAnimationDrawable);
	}

	public void setText(String text)
	{

	}

	public void start()
	{
		this.setVisibility(View.VISIBLE);
		mAnimationDrawable.start();
	}

	/**
	 * GONE removes the view from layout, rather than only making it invisible.
	 */
	public void stop()
	{
		this.setVisibility(View.GONE);
		mAnimationDrawable.stop();
	}
}
