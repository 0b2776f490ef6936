/*
 * Each builder returns a new list, so callers may change it. Items carry plain English labels: the
 * private aliquot helper builds each one with content id 0, so no resource lookup happens, and
 * then sets the label. MENU_HEAD_HEI is read once, when the class is first loaded, so APP.init
 * must have run by then.
 */
package com.torbedor.iReader.app.ui;

import java.util.ArrayList;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/** Item lists of the app's popup menus; the ids are those their callers switch on. */
public class IMenu {

	/** Height of the status bar, by which a menu's title bar moves down when the bar shows. */
	public static int MENU_HEAD_HEI = Util.getStatusBarHeight(APP.getAppContext());

	/** Long press on an image: 2 shares it, 7 saves it. */
	public static ArrayList<MenuItem> initReadLongImage() {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		list.add(new MenuItem("Share", 0, 2));
		list.add(new MenuItem("Save", 0, 7));
		return list;
	}

	/** Note: 1 deletes it, 2 deletes all notes, 3 edits its remark. */
	public static ArrayList<Aliquot> initAliquotMenuNote() {
		ArrayList<Aliquot> list = new ArrayList<Aliquot>();
		list.add(aliquot(1, "Delete"));
		list.add(aliquot(2, "Delete all"));
		list.add(aliquot(3, "Edit note"));
		return list;
	}

	/** Bookmark: 1 deletes it, 2 deletes all bookmarks. */
	public static ArrayList<Aliquot> initAliquotMenuMark() {
		ArrayList<Aliquot> list = new ArrayList<Aliquot>();
		list.add(aliquot(1, "Delete"));
		list.add(aliquot(2, "Delete all"));
		return list;
	}

	/** Note export: 5 to a local file, 6 to another app. */
	public static ArrayList<Aliquot> initAliquotDAOCHU() {
		ArrayList<Aliquot> list = new ArrayList<Aliquot>();
		list.add(aliquot(5, "Export to a local file"));
		list.add(aliquot(6, "Send to another app"));
		return list;
	}

	/**
	 * Background 0 means no drawable; mAliquotValue stays 0, as menu items use no step.
	 */
	private static Aliquot aliquot(int id, String content) {
		Aliquot item = new Aliquot(0, 0, id);
		item.mContent = content;
		return item;
	}
}
