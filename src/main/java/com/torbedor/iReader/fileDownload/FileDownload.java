package com.torbedor.iReader.fileDownload;

/** A download under way. The plugin store is not available, so no download is ever started. */
public class FileDownload {
}
