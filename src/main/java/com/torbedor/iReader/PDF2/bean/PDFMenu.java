/*
 * Builds the static menu data for the PDF reader. It produces a fixed-layout menu of four entries,
 * a reflow menu with the same entries minus crop, a more menu with mark and search, and a
 * three-entry A-/blank/A+ font stepper. Every label comes from APP string resources, and each call
 * returns a fresh list that callers may change.
 */
package com.torbedor.iReader.PDF2.bean;

import android.content.Context;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.ui.PDFAliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

public class PDFMenu {
    /**
     * Menu ids; the Chinese note on the first marks it as the read entry.
     */
    public static final int MENU_ID_CONTENT_READ_DETAIL = 1;//阅读
    public static final int MENU_ID_CONTENT_READ_DETAILALL = 2;
    public static final int MENU_ID_CONTENT_READ_UPDATE = 3;
    //选框
	public static final int ALIQUOT_AUTO_BIG = 1;
	public static final int ALIQUOT_AUTO_SMALL = 2;
	
	public static final ArrayList<MenuItem> initPDFReadMenu(Context context) {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		MenuItem item1 = new MenuItem(APP.getString(R.string.pdf2_menu_cata_text),
				R.drawable.pdf2_icon_item_directory, 1 );
		MenuItem item2 = new MenuItem(APP.getString(R.string.pdf2_menu_setting_read_mode_night),
				R.drawable.pdf2_menu_night_icon, 14 );
		MenuItem item3 = new MenuItem(APP.getString(R.string.pdf2_menu_crop_text),
				R.drawable.pdf2_icon_item_crop, 11);
		MenuItem item4 = new MenuItem(APP.getString(R.string.pdf2_dialog_menu_read_setting),
				R.drawable.pdf2_icon_item_font, 4 );
		list.add(item1);
		list.add(item2);
		list.add(item3);
		list.add(item4);
		return list;
	}
	
	/**
	 * Same as initPDFReadMenu without the crop entry; the shared entries keep the same icons and
	 * third argument (1, 14, 4).
	 */
	public static final ArrayList<MenuItem> initPDFRLReadMenu(Context context) {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		MenuItem item1 = new MenuItem(APP.getString(R.string.pdf2_menu_cata_text),
				R.drawable.pdf2_icon_item_directory, 1 );
		MenuItem item2 = new MenuItem(APP.getString(R.string.pdf2_menu_setting_read_mode_night),
				R.drawable.pdf2_menu_night_icon, 14 );
		MenuItem item3 = new MenuItem(APP.getString(R.string.pdf2_dialog_menu_read_setting),
				R.drawable.pdf2_icon_item_font, 4 );
		list.add(item1);
		list.add(item2);
		list.add(item3);
		return list;
	}
	
	/**
	 * Both entries are built with 0 where the other menus pass a drawable.
	 */
	public static final ArrayList<MenuItem> initPDFReadMoreMenu() {
		ArrayList<MenuItem> data = null;
		data = new ArrayList<MenuItem>();
		MenuItem item_03 = new MenuItem(APP.getString(R.string.pdf2_read_mark),0, 21);
		MenuItem item_04 = new MenuItem(APP.getString(R.string.pdf2_read_search),0,20);
		
		data.add(item_03);
		data.add(item_04);
		
		return data;
	}
	
	/**
	 * The stepper values run -1, 0, +1 from left to right. The middle entry has no text and no
	 * drawable, and it is the only one that does not get the light text color.
	 */
	public static final ArrayList<PDFAliquot> initAliquotFont() {
		ArrayList<PDFAliquot> list = new ArrayList<PDFAliquot>();
		PDFAliquot item1 = new PDFAliquot("A-", R.drawable.pdf2_font_size_icon_selector,
				1,14);
		item1.mAliquotValue = -1;
		item1.mAliquotColor = APP.getResources().getColor(R.color.pdf2_menu_setting_text_light);
		PDFAliquot item2 = new PDFAliquot("", 0,
				0);
		item2.mAliquotValue = 0;
		PDFAliquot item3 = new PDFAliquot("A+", R.drawable.pdf2_font_size_icon_selector,
				2, 17);
		item3.mAliquotValue = 1;
		item3.mAliquotColor = APP.getResources().getColor(R.color.pdf2_menu_setting_text_light);
		list.add(item1);
		list.add(item2);
		list.add(item3);
		return list;
	}
	
	
	
}
