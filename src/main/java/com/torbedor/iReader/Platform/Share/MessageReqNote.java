/*
 * Holds a note share, whose text getShareText assembles from the quoted content, the remark, and
 * the book name with its author.
 */
package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

/** Share request for a note: the marked text and its remark. */
public class MessageReqNote extends MessageReq {
	public String mRemark;
	public String mUrl;
	public String mBookName;
	public String mAuthor;
	/** Whether the remark may not be edited before sharing (kept; no edit step here). */
	public boolean isHideEdit;

	public MessageReqNote(String title, String content, String remark, String from, String type, String url) {
		super(title, content, from, type);
		mRemark = remark;
		mUrl = url;
	}

	/** The text to share: quoted content, then the remark and the book, each on its own line. */
	String getShareText() {
		// For content "text", remark "remark", book "Book" and author "Author", the result is
		// “text”, then "remark", then "— Book, Author" on separate lines.
		StringBuilder sb = new StringBuilder("\u201c").append(mContent).append('\u201d');
		if (!TextUtils.isEmpty(mRemark)) {
			sb.append('\n').append(mRemark);
		}
		if (!TextUtils.isEmpty(mBookName)) {
			sb.append("\n\u2014 ").append(mBookName);
			// The author is appended only when a book name is present.
			if (!TextUtils.isEmpty(mAuthor)) {
				sb.append(", ").append(mAuthor);
			}
		}
		return sb.toString();
	}
}
