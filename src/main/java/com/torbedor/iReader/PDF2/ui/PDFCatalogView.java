/*
 * Builds the catalog panel of the PDF reader: a three-page pager with bookmarks, notes and a
 * chapter list or page-thumbnail grid, plus a tab strip and a bottom bar for exporting notes. The
 * constructor only inflates the layout and colors it; show() must be called afterwards to build
 * the pages and their adapters, which the delete, edit and export paths rely on. Taps and long
 * presses on list items are passed to an outside OnCatalogItemClickListener, which can call back
 * into the public context-menu methods here. Scroll positions of the bookmark and note lists live
 * in static fields of PDFCataWindow, so they carry over to the next instance of this view.
 * Thumbnail mode drives the shared PDFEnginee singleton, pausing it while the grid flings and
 * pointing it at the first visible page.
 */
package com.torbedor.iReader.PDF2.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF.core.JNIPDFCatalogList;
import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.PDF2.bean.PDFBookMark;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.IShareEdit;
import com.torbedor.iReader.Platform.Share.UIShareEdit;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PDFCatalogView extends LinearLayout {

	private ZYTabView mZyTabView;

	private IreaderViewPager mViewPager;

	private View mRoot;

	/**
	 * Index of the pager page last reported by the page listener; initButtom() and the export
	 * bar's click handler read it, and only page 1 (notes) shows the export bar.
	 */
	private int mPageSelected = 0;

	private ArrayList<View> mViews;

	private ViewGroup mMarksGroup;

	private ViewGroup mNotesGroup;

	private View mNight;

	private PDFEnginee mEnginee;

	private PDFBook mBook;

	private OnCatalogItemClickListener mCatalogItemClickListener;

	private PDFMarkAdapter mAdapterMarks;

	private PDFNoteAdapter mAdapterNotes;

	/**
	 * Tab and divider text color, chosen from the night or day resource when the view is built.
	 */
	private int fontCol;

	/**
	 * First visible grid position, written on every grid scroll and read when scrolling stops so
	 * the engine renders from that page.
	 */
	private int mFirstItem;

	/**
	 * Catalog position meaning "catalog page in thumbnail mode"; getSelcetion() returns it and
	 * show() maps it back to page 2.
	 */
	public static final int THUNMB_INDEX = 21;

	private Context mContext;

	public LinearLayout mButtomLayout;

	private ZYContextMenu mDialogContextMenu;

	/**
	 * Inflates and styles the view at once, but leaves the pager empty until show() runs.
	 */
	public PDFCatalogView(Context context, PDFBook book) {
		super(context);
		mBook = book;
		mEnginee = PDFEnginee.getInstance();
		mContext = context;
		initView();
	}

	/**
	 * The early return leaves every view field null, so later calls would need a non-null context.
	 */
	private void initView() {
		if (mContext == null)
			return;
		LayoutInflater.from(mContext).inflate(R.layout.pdf2_catalog, this);
		mRoot = findViewById(R.id.catalog_root);
		mZyTabView = (ZYTabView) findViewById(R.id.zytabview);
		mViewPager = (IreaderViewPager) findViewById(R.id.chapViewPager);
		mNight = findViewById(R.id.pdf_chap_menu_night);
		
		mButtomLayout = (LinearLayout) mRoot.findViewById(R.id.exportNotes);

		View bottomDivider = mRoot.findViewById(R.id.pdf2_menu_bottom_divider);
		fontCol = PDFConfig.getInstance().isEnableNight() ? getResources().getColor(R.color.pdf2_font_col_night) : getResources()
			.getColor(R.color.pdf2_font_col);
		// Derives a divider color at 10% of the font color's opacity while keeping its RGB; for
		// 0xFF333333 the alpha 255 becomes 25 (0x19), giving 0x19333333. Adding the shifted alpha
		// works because the masked low 24 bits never overlap it.
		int alpha = fontCol >>> 24;
		int nowAlpha = (int)(alpha * 0.1f);
		int divColor = (nowAlpha << 24) + (fontCol & 0x00FFFFFF); //算出透明度为10%的颜色值
		bottomDivider.setBackgroundColor(divColor);
		mZyTabView.setUnSelectedTabColor(fontCol);
		mZyTabView.setDivColor(divColor);
		mZyTabView.setSelectedTabColor(getResources().getColor(R.color.pdf2_font_focus_color));
		// Tab order must match the page order added in show(): bookmarks, notes, catalog.
		mZyTabView.buildTab(new int[] { R.string.pdf2_read_mark, R.string.pdf2_read_bz, R.string.pdf2_read_chap });
		mZyTabView.setOnTabClickedListener(new ZYTabView.OnHeadTabClickedListener() {
			@Override
			public void onTabClicked(int index, View view) {
				mViewPager.setCurrentItem(index);
			}
		});
		
		mButtomLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (mPageSelected == 1) {
					 dialogExportNote();
				 }
			}
		});
		
		initButtom();

		initBackGround();
	}

	/**
	 * Creates the three pages and their adapters from the book's current bookmark and note lists;
	 * call it after construction and before any delete, edit or export action.
	 */
	public void show() {
		mViews = new ArrayList<View>();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		mMarksGroup = (ViewGroup) inflater.inflate(R.layout.pdf2_catalog_page_item, null);
		mNotesGroup = (ViewGroup) inflater.inflate(R.layout.pdf2_catalog_page_item, null);
		ViewGroup cataGroup = (ViewGroup) inflater.inflate(R.layout.pdf2_catalog_pagecata_item, null);

		// Unformatted books get no chapter/thumbnail header, and initCatalogList() also forces
		// list mode for them.
		if (!mBook.getStatus().mIsFormat) {
			cataGroup.findViewById(R.id.chapter_tab).setVisibility(View.GONE);
		}

		mViews.add(mMarksGroup);
		mViews.add(mNotesGroup);
		mViews.add(cataGroup);

		mViewPager.setOnPageChangeListener(new PageChangedListener());
		mViewPager.setAdapter(new PDFCataPageAapter(mViews));
		int index = mBook.getCatalogPosition();
		// A saved position of 21 or 2 both open the catalog page; if the book has no chapters at
		// all, the book is switched to thumbnail mode so the page is not an empty list.
		if (index == THUNMB_INDEX || index == 2) {
			mViewPager.setCurrentItem(2);
			JNIPDFCatalogList catalogList = mEnginee.getCatalogList();
			if (catalogList == null || catalogList.getCatalogCount() == 0) {
				mBook.setShowCatalog(false);
			}
		} else {
			mViewPager.setCurrentItem(index);
		}

		// The catalog list is built after setCurrentItem above, so the thumbnail-mode flag set
		// there decides whether list or grid is shown.
		initMarkListView(mMarksGroup, mBook.getBookMark());
		initCatalog(cataGroup);
		initNoteListView(mNotesGroup, mBook.getMark());
	}

	/**
	 * Formatted books use the catalog background resource and show the night overlay view in night
	 * mode; other books hide the overlay and use the fixed day or night color constants.
	 */
	private void initBackGround() {
		if (mBook.getStatus().mIsFormat) {
			mRoot.setBackgroundResource(R.color.pdf2_catalog_bg);
			mButtomLayout.setBackgroundResource(R.color.pdf2_catalog_bg);
			if (PDFConfig.getInstance().isEnableNight()) {
				mNight.setVisibility(View.VISIBLE);
			} else {
				mNight.setVisibility(View.GONE);
			}
		} else {
			mNight.setVisibility(View.GONE);
			if (PDFConfig.getInstance().isEnableNight()) {
				mRoot.setBackgroundColor(PDFConstant.NIGHT_BG_COLOR_SUPERSTRATUM);
				mButtomLayout.setBackgroundColor(PDFConstant.NIGHT_BG_COLOR_SUPERSTRATUM);
			} else {
				mRoot.setBackgroundColor(PDFConstant.DAY_BG_COLOR_SUPERSTRATUM);
				mButtomLayout.setBackgroundColor(PDFConstant.DAY_BG_COLOR_SUPERSTRATUM);
			}
		}
	}

	/**
	 * Restores the list to the last saved row and pixel offset, then keeps those statics updated
	 * while scrolling so the next catalog view opens at the same place.
	 */
	private void initMarkListView(ViewGroup vGroup, ArrayList<PDFBookMark> marks) {
		ListView listView = (ListView) (vGroup.findViewById(R.id.list_id));
		mAdapterMarks = new PDFMarkAdapter(marks);
		listView.setAdapter(mAdapterMarks);
		listView.setSelectionFromTop(PDFCataWindow.gMarkLastIndex, PDFCataWindow.gMarkLastOffset);
		listView.setOnItemClickListener(new ItemClickListener(mAdapterMarks));
		listView.setOnItemLongClickListener(new ItemLongClickListener(mAdapterMarks));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With no children yet there is no first row whose top could be read, so the saved
				// position is left unchanged.
				if (view == null || view.getChildCount() == 0) {
					return;
				}
				PDFCataWindow.gMarkLastIndex = firstVisibleItem;
				PDFCataWindow.gMarkLastOffset = view.getChildAt(0).getTop();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});
		initDataNull(mAdapterMarks, vGroup);
	}

	/**
	 * The switch toggles between chapter list and thumbnail grid and rebuilds the page for the new
	 * mode.
	 */
	private void initCatalog(final ViewGroup vGroup) {
		TextView switchTv = (TextView) (vGroup.findViewById(R.id.cataswitch));
		vGroup.findViewById(R.id.tabdiv).setBackgroundColor(getResources().getColor(R.color.pdf2_color_list_bg));
		initCatalogList(vGroup);
		switchTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBook.setShowCatalog(!mBook.isCatalog());
				initCatalogList(vGroup);
				// 目录模式、缩略图模式开关的点击统计
				HashMap<String, String> map = new HashMap<String, String>();
				// Records "1" when the toggle leaves a formatted book in thumbnail mode, otherwise
				// "0".
				map.put("tg", (!mBook.isCatalog() && mBook.getStatus().mIsFormat) == true ? "1" : "0");
				BEvent.event("catalogMode_p", map);
			}
		});
	}

	/**
	 * Shows either the chapter list or the thumbnail grid. Each adapter is created only the first
	 * time its mode is shown; toggling back reuses it, keeping its scroll position and listeners.
	 */
	private void initCatalogList(final ViewGroup vGroup) {
		TextView chapterTv = (TextView) (vGroup.findViewById(R.id.chaptertv));
		TextView switchTv = (TextView) (vGroup.findViewById(R.id.cataswitch));
		chapterTv.setTextColor(getResources().getColor(R.color.pdf2_book_list_tag_and_user_name));
		switchTv.setTextColor(getResources().getColor(R.color.pdf2_book_list_tag_and_user_name));
		switchTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.pdf2_catalog_switch_selector));
		ListView listView = (ListView) (vGroup.findViewById(R.id.list_id));
		final GridView gridView = (GridView) (vGroup.findViewById(R.id.grid_id));
		View emptyView = (vGroup.findViewById(R.id.list_scrooll));
		int count = mEnginee.getPageCount();
		chapterTv.setText(getResources().getString(R.string.pdf2_catalog_chapter_count_start) + count
			+ getResources().getString(R.string.pdf2_catalog_chapter_count_end));
		// Unformatted books always get the list, even when the book's catalog flag is off.
		if (mBook.isCatalog() || !mBook.getStatus().mIsFormat) {
			switchTv.setText(R.string.pdf2_catalog_switch_thumb);
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			JNIPDFCatalogList catalogList = mEnginee.getCatalogList();
			// Selects the chapter that contains the current page; with no catalog the list starts
			// at 0.
			if (listView.getAdapter() == null) {
				int pos = 0;
				if (catalogList != null) {
					pos = catalogList.getChapterIndexByPageIndex(mBook.getStatus().mPosition);
				}
				PDFCataAdapter adapter = new PDFCataAdapter(catalogList, pos, mContext);
				listView.setAdapter(adapter);
				listView.setSelection(pos);
				listView.setOnItemClickListener(new ItemClickListener(adapter));
			}
			// Shows the "no chapters" panel when the catalog adapter is empty.
			initDataNull(listView.getAdapter(), vGroup);
		} else {
			// The empty-list panel is hidden because the grid always has pages to show.
			vGroup.findViewById(R.id.list_scrooll).setVisibility(View.GONE);
			switchTv.setText(R.string.pdf2_catalog_switch_chapter);
			enterThumbnail();
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);
			if (gridView.getAdapter() == null) {
				PDFCataThunAdapter adapter = new PDFCataThunAdapter(mBook, mBook.getStatus().mPosition, mContext);
				gridView.setAdapter(adapter);
				gridView.setSelection(mBook.getStatus().mPosition);
				gridView.setOnItemClickListener(new ItemClickListener(adapter));
				// Delayed so the grid has laid out before its first visible position is read;
				// without it the engine would be pointed at a position from before the selection
				// took effect.
				APP.getCurrHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mEnginee.setCurtPageIndex(gridView.getFirstVisiblePosition());
					}
				}, 100);
				gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						mFirstItem = firstVisibleItem;
					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Rendering pauses during a fling; when scrolling settles or is
						// touch-driven, the engine is moved to the first visible page and resumed.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
							mEnginee.pause();
						} else {
							mEnginee.setCurtPageIndex(mFirstItem);
							mEnginee.resume();
						}
					}
				});
			}
		}
	}

	/**
	 * Same setup as the bookmark list, with the note adapter and the note-specific saved scroll
	 * statics.
	 */
	private void initNoteListView(ViewGroup vGroup, ArrayList<JNIMarkItem> notes) {
		ListView listView = (ListView) vGroup.findViewById(R.id.list_id);
		mAdapterNotes = new PDFNoteAdapter(notes, getContext());
		listView.setAdapter(mAdapterNotes);
		listView.setSelectionFromTop(PDFCataWindow.gNotesLastIndex, PDFCataWindow.gNotesLastOffset);
		mAdapterNotes.notifyDataSetChanged();
		listView.setOnItemClickListener(new ItemClickListener(mAdapterNotes));
		listView.setOnItemLongClickListener(new ItemLongClickListener(mAdapterNotes));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (view == null || view.getChildCount() == 0) {
					return;
				}
				PDFCataWindow.gNotesLastIndex = firstVisibleItem;
				PDFCataWindow.gNotesLastOffset = view.getChildAt(0).getTop();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});
		initDataNull(mAdapterNotes, vGroup);
	}

	/**
	 * Switches the engine into thumbnail rendering only once; the thumbnail height follows the
	 * book's page height/width ratio, so a 100-pixel width with a ratio of 1.4 gives 140 pixels.
	 */
	private void enterThumbnail() {
		if (!mEnginee.isThumbnail()) {
			int width = (int)getResources().getDimension(R.dimen.pdf2_catalog_thumb_width);
			int height = (int) (width * mBook.getPageWHRate());
			mEnginee.enterThumbnail(width, height, 8, 2, mBook.getStatus().mPosition);
		}
	}

	private class PageChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Moves the tab indicator with the swipe, using the fractional offset between pages.
			mZyTabView.updateSelectDive(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			mPageSelected = position;
			mZyTabView.setIndexSelected(position);
			initButtom();
			// Arriving at the catalog page in thumbnail mode makes sure the engine renders
			// thumbnails.
			if (position == 2) {
				if (!mBook.isCatalog() && mBook.getStatus().mIsFormat) {
					enterThumbnail();
				}
			}
		}
	}

	public void setOnCataItemClickListener(OnCatalogItemClickListener l) {
		mCatalogItemClickListener = l;
	}

	/**
	 * Hands the tapped row's adapter item to the outside listener; the item is a bookmark, note or
	 * catalog entry depending on the adapter given.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		private BaseAdapter mAdapter;

		public ItemClickListener(BaseAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mCatalogItemClickListener != null) {
				mCatalogItemClickListener.onItemClick(mAdapter.getItem(position));
			}
		}
	}

	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		private BaseAdapter mAdapter;

		public ItemLongClickListener(BaseAdapter adapter) {
			mAdapter = adapter;
		}

		/**
		 * Returning true consumes the long press, so no ordinary click follows it.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (mCatalogItemClickListener != null) {
				mCatalogItemClickListener.onItemLongClick(mAdapter.getItem(position));
			}
			return true;
		}
	}

	public interface OnCatalogItemClickListener {
		void onItemClick(Object object);

		void onItemLongClick(Object object);
	}

	/**
	 * Menu for a note: id 1 deletes it, id 2 asks before deleting all notes, id 3 edits its
	 * remark. The menu is kept in a field so each action can dismiss it first.
	 */
	public void openListNoteContextMenu(final Activity activity, final Object object) {
		mDialogContextMenu = new ZYContextMenu(activity);
		mDialogContextMenu.build(IMenu.initAliquotMenuNote(), Gravity.LEFT | Gravity.CENTER_VERTICAL, new ListenerSlideText() {

			@Override
			public void onSlideClick(View v) {
				Aliquot aliquot = (Aliquot) v.getTag();
				switch (aliquot.mAliquotId) {
					case 1:
						doDelete(object);
						break;
					case 2:
						doDeleteAll(object, APP.getString(R.string.pdf2_tanks_tip_all_delete_note));
						break;
					case 3:
						updateNote(activity, object);
						break;
					default:
						break;
				}
			}

		});
	}

	/**
	 * Menu for a bookmark: id 1 deletes it, id 2 asks before deleting all bookmarks.
	 */
	public void openListMarkContextMenu(final Activity activity, final Object object) {
		mDialogContextMenu = new ZYContextMenu(activity);
		mDialogContextMenu.build(IMenu.initAliquotMenuMark(), Gravity.LEFT | Gravity.CENTER_VERTICAL, new ListenerSlideText() {

			@Override
			public void onSlideClick(View v) {
				Aliquot aliquot = (Aliquot) v.getTag();
				switch (aliquot.mAliquotId) {
					case 1:
						doDelete(object);
						break;
					case 2:
						doDeleteAll(object, APP.getString(R.string.pdf2_tanks_tip_all_delete_mark));
						break;
					default:
						break;
				}
			}

		});
	}

	/**
	 * Opens an editor pre-filled with the note's summary and remark; on save the first edited
	 * value becomes the remark, the book stores it, the note list refreshes and the reader is sent
	 * the updated mark.
	 */
	private void updateNote(final Activity activity, final Object object) {
		if (mDialogContextMenu != null) {
			mDialogContextMenu.dismiss();
		}
		final JNIMarkItem mark = (JNIMarkItem) object;
		if (mark != null) {
			Bundle bundle = UIShareEdit.initBundle(APP.getString(R.string.pdf2_read_bz),
				"", mark.mSummary, "", "", TextUtils.isEmpty(mark.mRemark) ? "" : mark.mRemark, false);
			UIShareEdit edit = new UIShareEdit(APP.getCurrActivity(), R.array.pdf2_alert_btn_light_note, new IShareEdit() {

				@Override
				public void onEdit(String title, String content) {
					mark.mRemark = title;
					mBook.updateMark(mark, true);
					mAdapterNotes.notifyDataSetChanged();
					Message msg = Message.obtain();
					msg.what = PDFConstant.MSG_UPDATE_MARK_BYCHAPTER;
					msg.obj = mark;
					APP.sendMessage(msg);
				}
			}, bundle);
			edit.setIconSummaryText(APP.getString(R.string.pdf2_note_edit_content_title));
			edit.show();
		}
	}

	/**
	 * Removes one bookmark or note from the book, refreshes the matching list and shows its empty
	 * panel if nothing is left, then tells the reader to refresh.
	 */
	private void doDelete(final Object object) {
		if (mDialogContextMenu != null) {
			mDialogContextMenu.dismiss();
		}

		if (object instanceof PDFBookMark) {
			final PDFBookMark mark = (PDFBookMark) object;
			mBook.delBookMark(mark);
			mAdapterMarks.notifyDataSetChanged();
			initDataNull(mAdapterMarks, mMarksGroup);
		} else if (object instanceof JNIMarkItem) {
			final JNIMarkItem highLight = (JNIMarkItem) object;
			mBook.delMark(highLight);
			mAdapterNotes.notifyDataSetChanged();
			initDataNull(mAdapterNotes, mNotesGroup);
		}
		// Sent after either branch, and also when the object is neither a bookmark nor a note.
		APP.sendEmptyMessage(PDFConstant.MSG_CLEAR_BOOKMARK);
	}

	private void doDeleteAll(final Object object, String content) {
		if (mDialogContextMenu != null) {
			mDialogContextMenu.dismiss();
		}
		// Clears everything only when the dialog returns Boolean true in currObj; a null currObj
		// would fail the unboxing cast.
		APP.showDialog_custom(APP.getString(R.string.pdf2_tanks_tip), content, R.array.pdf2_alert_btn_d, new ListenerDialogEvent() {
			@Override
			public void onEvent(int eventType, Object currObj, Object param, int index) {
				if ((Boolean) currObj) {
					if (object instanceof PDFBookMark) {
						mBook.clearBookMark();
						mAdapterMarks.notifyDataSetChanged();
						initDataNull(mAdapterMarks, mMarksGroup);
						APP.sendEmptyMessage(PDFConstant.MSG_CLEAR_BOOKMARK);
					} else if (object instanceof JNIMarkItem) {
						mBook.clearMark();
						mAdapterNotes.notifyDataSetChanged();
						initDataNull(mAdapterNotes, mNotesGroup);
						APP.sendEmptyMessage(PDFConstant.MSG_CLEAR_MARK);
					}
				}
			}
		}, false, null);
	}

	/**
	 * Switches a page between its list and the empty panel; the panel's icon and text come from
	 * the adapter's type, and other adapter types leave them unchanged.
	 */
	private void initDataNull(final ListAdapter absAdapter, final ViewGroup viewGroup) {
		final TextView tView = (TextView) viewGroup.findViewById(R.id.list_null_show_content_id);
		final ImageView iView = (ImageView) viewGroup.findViewById(R.id.list_null_show_img_id);
		if (absAdapter.getCount() == 0) {
			viewGroup.findViewById(R.id.list_id).setVisibility(View.GONE);
			viewGroup.findViewById(R.id.list_scrooll).setVisibility(View.VISIBLE);
			if (absAdapter instanceof PDFMarkAdapter) {
				iView.setImageResource(R.drawable.pdf2_bookmarks_empty_icon);
				tView.setText(R.string.pdf2_tip_book_no_mark);
			} else if (absAdapter instanceof PDFNoteAdapter) {
				iView.setImageResource(R.drawable.pdf2_book_description_empty_icon);
				tView.setText(R.string.pdf2_tip_book_no_bz);
			} else if (absAdapter instanceof PDFCataAdapter) {
				iView.setImageResource(R.drawable.pdf2_book_directory_empty_icon);
				tView.setText(R.string.pdf2_tip_book_no_chap);
			}
		} else {
			viewGroup.findViewById(R.id.list_id).setVisibility(View.VISIBLE);
			viewGroup.findViewById(R.id.list_scrooll).setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the current page index, except that the catalog page in thumbnail mode returns
	 * THUNMB_INDEX, so show() can restore both the page and the mode.
	 */
	public int getSelcetion() {
		int pos = mViewPager.getCurrentIndex();
		switch (mViewPager.getCurrentIndex()) {
			case 2:
				if (!mBook.isCatalog()) {
					pos = THUNMB_INDEX;
				}
				break;
			default:
				break;
		}

		return pos;
	}
	
	/**
	 * The export bar appears only on the notes page. Its second child must be the TextView that
	 * gets the label and icon; in night mode the icon is drawn at alpha 178 of 255, about 70%
	 * opacity.
	 */
	private void initButtom() {
		if (mButtomLayout == null) {
			return;
		}
			TextView tView = (TextView) mButtomLayout.getChildAt(1);
			tView.setTextColor(APP.getResources().getColor(R.color.pdf2_color_font_default_title));
			switch (mPageSelected) {
				case 0:
				case 2:
					mButtomLayout.setVisibility(View.GONE);
					break;
				case 1:
					mButtomLayout.setTag(2);
					mButtomLayout.setVisibility(View.VISIBLE);
					tView.setText(R.string.pdf2_cloud_my_notebook_edit_daochu);

					Drawable drawable = getContext().getResources().getDrawable(R.drawable.pdf2_export_note);
					if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
						drawable.setAlpha(178);
					} else {
						drawable.setAlpha(255);
					}
					// Compound drawables passed to setCompoundDrawables need bounds, or they are
					// not drawn.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tView.setCompoundDrawables(drawable, null, null, null);
					break;

			default:
				break;
			}
	}
	
	/**
	 * 弹出导出笔记
	 */
	private void dialogExportNote() {
		// 笔记列表页面点击导出的统计
		HashMap<String, String> map = new HashMap<String, String>();
		// The event is logged before the note count is checked, so it also fires when there is
		// nothing to export.
		map.put("bid", String.valueOf(mBook.getBookId()));
		map.put("name", mBook.getBookName());
		BEvent.event("bkmu090101", map);

		if (mAdapterNotes.getCount() <= 0) {
			APP.showToast(R.string.pdf2_export_note_null);
		} else {
			final ZYContextMenu dialog = new ZYContextMenu(APP.getCurrActivity());
			dialog.build(IMenu.initAliquotDAOCHU(), Gravity.LEFT | Gravity.CENTER_VERTICAL, new ListenerSlideText() {

				@Override
				public void onSlideClick(View view) {
					dialog.dismiss();

					HashMap<String, String> map = new HashMap<String, String>();
					Aliquot aliquot = (Aliquot) view.getTag();
					// Id 5 writes a local text file; id 6 shares the text through another app,
					// titled with the book name and the notes label.
					switch (aliquot.mAliquotId) {
						case 5:
							 // 笔记本导出模块的统计
							map.put("set", "1");
							BEvent.event("uc0103", map);
							tryNoteExportLocal(getContent());
							break;
						case 6:
							 // 笔记本导出模块的统计
							map.put("set", "2");
							BEvent.event("uc0103", map);
							tryNoteExportOther(new StringBuilder(String.valueOf(mBook.getBookName())).append("-").append(APP.getString(R.string.pdf2_read_bz)).toString(), getContent());
							break;
						default:
							break;
					}
				}
			});
		}
	}
	
	/**
	 * Builds the export text by walking the note list from its last item to its first, skipping
	 * items with an empty start position. Each note gives a date line, a source-text line, a
	 * remark line and a blank line, all ending in CRLF. Any exception stops the loop and returns
	 * what was built so far.
	 */
	private String getContent() {
		StringBuilder sb = new StringBuilder();
		try {
			List<JNIMarkItem> list = mAdapterNotes.getDatas();
			int size = mAdapterNotes.getCount();
			for (int i = size -1 ; i >= 0; i--) {
				JNIMarkItem item = list.get(i);
				if (!TextUtils.isEmpty(item.mStartPos)) {
					String date = (String) DateFormat.format("yyyy-MM-dd", item.mTime);
					sb.append(date);
					sb.append("\r\n");
					sb.append("原文：");
					sb.append(item.mSummary);
					sb.append("\r\n");
					sb.append("笔记：");
					sb.append(TextUtils.isEmpty(item.mRemark) ? "" : item.mRemark);
					sb.append("\r\n");
					sb.append("\r\n");
				}
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}
	
	private void tryNoteExportLocal(String result) {
		FileOutputStream fos = null;
		try {
			// Nothing is written when there are no notes or the built text is empty, such as when
			// every note lacked a start position.
			if (mAdapterNotes.getCount() == 0 || TextUtils.isEmpty(result)) {
				return;
			}
			String filePath = PATH.getNoteBook();
			if (!FILE.isDirExist(filePath)) {
				FILE.createDir(filePath);
			}
			String fileName = new StringBuilder(String.valueOf(mBook.getBookName())).append("-").append(APP.getString(R.string.pdf2_read_bz)).toString();
			// The file name is appended directly to the notebook directory path with no separator
			// added, and any existing file with that name is overwritten.
			filePath = new StringBuilder(filePath).append(fileName).append(".txt").toString();
			File file = new File(filePath);// 根据文件路径创建文件对象
			file.createNewFile();// 创建文件
			fos = new FileOutputStream(file);
			fos.write(result.getBytes("UTF-8"));
			// The success message shows a fixed folder prefix plus the file name, without the .txt
			// extension.
			String content = "iReader/NoteBook/" + fileName;
			content = String.format(APP.getString(R.string.pdf2_cloud_my_notebook_Export_SUC), content);
			// 导出成功 提示框
			APP.showDialog_OK(APP.getString(R.string.pdf2_cloud_my_notebook_edit_daochu), content, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			APP.showToast(R.string.pdf2_export_note_fail);
		} finally {
			// Runs on every path, including the early return when fos is still null.
			FILE.close(fos);
		}
	}
	
	/**
	 * Offers the notes as plain text to every app that accepts ACTION_SEND, with one
	 * package-targeted intent per app. Apps whose package, activity name or task affinity contains
	 * "bluetooth" or "mms" are left out. The first remaining intent becomes the chooser's main
	 * intent and the rest are added as initial intents.
	 */
	private void tryNoteExportOther(String title, String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		Intent it = new Intent();
		it.setAction(android.content.Intent.ACTION_SEND);
		it.setType("text/plain");
		PackageManager pm = APP.getAppContext().getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(it, 0);
		// With no receivers, or none left after filtering, the method returns without showing
		// anything.
		if (resInfo.isEmpty()) {
			return;
		}
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		for (ResolveInfo info : resInfo) {
			Intent targeted = new Intent(Intent.ACTION_SEND);
			targeted.setType("text/plain");
			ActivityInfo activityInfo = info.activityInfo;
			targeted.putExtra(Intent.EXTRA_SUBJECT, title);
			if (activityInfo.packageName.contains("bluetooth") || activityInfo.name.contains("bluetooth")
				|| activityInfo.taskAffinity != null && activityInfo.taskAffinity.contains("bluetooth")) {
				continue;
			}
			if (activityInfo.packageName.contains("mms") || activityInfo.name.contains("mms")
				|| activityInfo.taskAffinity != null && activityInfo.taskAffinity.contains("mms")) {
				continue;
			}
			targeted.putExtra(Intent.EXTRA_TEXT, result);
			targeted.setPackage(activityInfo.packageName);
			targetedShareIntents.add(targeted);
		}
		if (!targetedShareIntents.isEmpty()) {
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), APP.getString(R.string.pdf2_choose_title));
			if (chooserIntent == null) {
				return;
			}
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
			// Failures to start the chooser are swallowed, so the user gets no feedback.
			try {
				APP.getCurrActivity().startActivity(chooserIntent);
			} catch (android.content.ActivityNotFoundException ex) {
			} catch (Exception e) {
			}
		}
	}

}
