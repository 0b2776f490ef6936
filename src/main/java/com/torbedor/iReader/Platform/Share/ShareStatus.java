package com.torbedor.iReader.Platform.Share;

/** Status of a share. The system chooser reports nothing back, so it holds nothing. */
public class ShareStatus {
}
