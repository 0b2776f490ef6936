/*
 * getHost reads the setting afresh on every call, so a changed preference takes effect at once. A
 * null app context, before APP.init, skips the preferences.
 */
package com.torbedor.iReader.app;

import android.content.Context;

/**
 * Addresses of the app's server. The host is a setting: key "server_host" in the preferences
 * file "url", else the system property "ireader.host", else this machine.
 */
public class URL {

	/**
	 * Books like the one read, a path on the server (the online page puts getHost() before it, so a
	 * changed host holds); the caller appends the page number and "&bn=<book name>".
	 */
	public static String URL_MORE_BOOK = "/book/more?page=";

	public static String getHost() {
		Context context = APP.getAppContext();
		String host = context == null ? null : context.getSharedPreferences("url", Context.MODE_PRIVATE).getString("server_host", null);
		return host != null ? host : System.getProperty("ireader.host", "http://localhost:8080");
	}

	/** Adds the app's common query parameter (its package name) to a URL. */
	public static String appendURLParam(String url) {
		// Example: "/a" becomes "/a?pk=" followed by the package name, and "/a?b=1" becomes
		// "/a?b=1&pk=" followed by the package name.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "pk=" + APP.getPackageName();
	}
}
