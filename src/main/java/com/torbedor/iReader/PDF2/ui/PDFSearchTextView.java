/*
 * Shows text with keyword highlighting by passing the text and keywords to
 * PDFUtils.searchKeyWords2Html, and sets the result as the view's text.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.PDF2.PDFUtils;

/**
 * Text view that shows a text with its keywords marked in colour.
 */
public class PDFSearchTextView extends TextView
{
	public PDFSearchTextView(Context context)
	{
		super(context);
	}

	public PDFSearchTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** keywords may be "" or null, which shows the text unmarked. */
	public void setSearchKeyWords(String text, String keywords)
	{
		// Null text is turned into an empty string before conversion, just as null keywords are.
		setText(PDFUtils.searchKeyWords2Html(text == null ? "" : text, keywords == null ? "" : keywords));
	}
}
