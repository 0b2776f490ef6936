/*
 * A lazily created, synchronized singleton whose two methods only write an info line, keyed by the
 * book's mFile. No state is kept between open and close, so the calls need no order.
 */
package com.torbedor.iReader.account;

import android.util.Log;

import com.torbedor.iReader.read.Book.BookItem;

/**
 * Reading-session bookkeeping of the account. The account's server is not part of this build:
 * opening and closing a book are only logged, nothing is sent.
 */
public class ExperienceOpenBookManager {
	private static final String TAG = "ExperienceOpenBook";
	private static ExperienceOpenBookManager mInstance;

	public static synchronized ExperienceOpenBookManager getInstance() {
		if (mInstance == null) {
			mInstance = new ExperienceOpenBookManager();
		}
		return mInstance;
	}

	public void openBook(BookItem book) {
		// book must not be null, as its mFile is read directly.
		Log.i(TAG, "open " + book.mFile);
	}

	/** @param readOver whether the last page was reached */
	public void closeBook(String userName, BookItem book, boolean readOver) {
		Log.i(TAG, "close " + book.mFile + " user=" + userName + " readOver=" + readOver);
	}
}
