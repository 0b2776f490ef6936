package com.torbedor.iReader.online.ui;

/** Online dictionary or encyclopedia page for a selected text; shows the "url" extra like ActivityWeb. */
public class ActivityDictOnline extends ActivityWeb {
}
