/*
 * Turns a note or image request into an ACTION_SEND intent and starts the system chooser. Notes
 * are sent as text. Images are first added to the media store, and if that fails the share falls
 * back to text only.
 */
package com.torbedor.iReader.Platform.Share;

import java.io.File;
import java.io.FileNotFoundException;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Hands a note's text or a saved image to Android's share chooser. */
public class Share {
	private static Share mInstance;

	public static synchronized Share getInstance() {
		if (mInstance == null) {
			mInstance = new Share();
		}
		return mInstance;
	}

	/**
	 * @param msg a MessageReqNote or MessageReqImage
	 */
	public void onShare(Activity activity, ShareEnum target, Object msg, ShareStatus status) {
		// msg must be a MessageReq; anything else throws ClassCastException here.
		MessageReq req = (MessageReq) msg;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, req.mTitle);
		if (msg instanceof MessageReqNote) {
			send.putExtra(Intent.EXTRA_TEXT, ((MessageReqNote) msg).getShareText());
		} else {
			send.putExtra(Intent.EXTRA_TEXT, req.mContent);
			// Any request that is not a note is treated as an image request, so another MessageReq
			// subclass would fail this cast.
			String path = ((MessageReqImage) msg).mImagePath;
			String uri = null;
			try {
				// The media store gives a content:// address that other apps may read.
				uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path,
						new File(path).getName(), null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// insertImage returns null, or the catch above leaves it null, when the image cannot
			// be stored. The intent then stays text/plain, with no stream.
			if (uri != null) {
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
				send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		// The chooser always opens, even when the image could not be attached.
		activity.startActivity(Intent.createChooser(send, req.mTitle));
	}
}
