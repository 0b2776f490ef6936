/*
 * Holds the fields common to every share request; Share reads mTitle as the subject and chooser
 * title, and mContent as the text.
 */
package com.torbedor.iReader.Platform.Share;

/** Common part of a share request (note or image) that Share hands to the system chooser. */
public class MessageReq {
	public String mTitle;
	public String mContent;
	/** Where the request comes from: "pdf" (page view) or "pdf_c" (reflow). */
	public String mFrom;
	/** ShareUtil.getTypeNote() or getTypeImage(). */
	public String mType;
	/** JSON extra of the caller (book id and such). */
	public String mExtra;

	public MessageReq(String title, String content, String from, String type) {
		mTitle = title;
		mContent = content;
		mFrom = from;
		mType = type;
	}

	/**
	 * Replaces any extra set earlier; a request keeps only one JSON string.
	 */
	public void add(String json) {
		mExtra = json;
	}
}
