/*
 * Adds a summary line and the local path of an image file; Share registers that file with the
 * media store before sharing it.
 */
package com.torbedor.iReader.Platform.Share;

/** Share request for a saved image file with a line of text. */
public class MessageReqImage extends MessageReq {
	public String mSummary;
	public String mImagePath;

	public MessageReqImage(String title, String content, String summary, String from, String type, String imagePath) {
		super(title, content, from, type);
		mSummary = summary;
		mImagePath = imagePath;
	}
}
