/*
 * Lists the single share target, NOTE.
 */
package com.torbedor.iReader.Platform.Share;

/** Share targets; every share goes to the system chooser. */
public enum ShareEnum {
	NOTE
}
