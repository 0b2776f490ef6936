/*
 * A lazily created singleton. getInstance is synchronized so concurrent first calls share one
 * instance, and getUserName reads no state.
 */
package com.torbedor.iReader.account;

/**
 * The user account. The sign-in service is not part of this build, so nobody is ever signed in:
 * getUserName() answers an empty name.
 */
public class Account {
	private static Account mInstance;

	public static synchronized Account getInstance() {
		if (mInstance == null) {
			mInstance = new Account();
		}
		return mInstance;
	}

	public String getUserName() {
		return "";
	}
}
