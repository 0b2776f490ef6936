package com.torbedor.iReader.online.ui;

/** Online store page; shows the "url" extra like ActivityWeb ("naviIndex" and "rightStr" are not used). */
public class ActivityOnline extends ActivityWeb {
}
