/*
 * Holds the content, look and step value of one button in an aliquot row. The constructors fill
 * only the label, background and id; the other fields keep their "unset" defaults until the caller
 * assigns them.
 */
package com.torbedor.iReader.PDF2.ui;

/**
 * One button of a PDFLine_Aliquots row, kept as the button frame's tag.
 */
public class PDFAliquot
{
	/**
	 * Identifies the button among the row's buttons.
	 */
	public int    mAliquotId;
	/** Step applied when the button is pressed (-1, 0 or +1 for the font size). */
	public int    mAliquotValue;
	public String mContent;
	/** Label text size in sp; -1 keeps the layout's size. */
	public float  mTextSize           = -1;
	/** Label text colour; 0 keeps the layout's colour. */
	public int    mAliquotColor;
	/** Frame background drawable; 0 = none. */
	public int    mBackgroundId;
	/** Icon drawable placed by mGravity; 0 = none. */
	public int    mSrcRightDrawableId;
	/**
	 * Side of the label on which mSrcRightDrawableId is placed.
	 */
	public int    mGravity;
	public String mTipContent;
	public int    mTipBackgroundId;

	public PDFAliquot(String content, int backgroundId, int id)
	{
		mContent = content;
		mBackgroundId = backgroundId;
		mAliquotId = id;
	}

	/**
	 * The int size widens to the float field, so 14 is stored as 14.0 sp.
	 */
	public PDFAliquot(String content, int backgroundId, int id, int textSize)
	{
		this(content, backgroundId, id);
		mTextSize = textSize;
	}
}
