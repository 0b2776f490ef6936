/*
 * Feeds saved notes (JNIMarkItem) to a list view. Each row shows the summary text, an optional
 * remark, the 1-based page, a colour dot and a time label. The constructor picks the text colour
 * for night mode and derives a faint divider colour from it. getView inflates a row or reuses one
 * through a holder kept in the tag. getTimeString turns Util.getTimePassed buckets into fixed
 * phrases, with a dated string as the fallback. remove and clear edit the list passed in and
 * refresh the view.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.Util.TimePassed;

import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>Package</b> iReader.PDF2.ui</p>
 * <p><b>Project</b> ChaoZhuoReader</p>
 * <p><b>Classname</b> PDFNoteAdapter.java</p>
 */

public class PDFNoteAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private ArrayList<JNIMarkItem> mNotes;

	private int mFontCol;
	private int mDivCol;

	public PDFNoteAdapter(ArrayList<JNIMarkItem> notes,Context context) {
		mNotes = notes;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFontCol = PDFConfig.getInstance().isEnableNight() ? APP.getResources().getColor(R.color.pdf2_font_col_night) : APP.getResources().getColor(R.color.pdf2_font_col);
		
		int alpha = mFontCol >>> 24;
		int nowAlpha = (int) (alpha * 0.1f);
		// The alpha is cut to 10% while the RGB stays the same, e.g. 0xFF333333 becomes
		// 0x19333333.
		mDivCol = (nowAlpha << 24) + (mFontCol & 0x00FFFFFF);
	}

	/**
	 * Returns the same list the adapter displays, so changes made through it show up after the
	 * next refresh.
	 */
	public List<JNIMarkItem> getDatas() {
		return mNotes;
	}

	class BookNoteHolder {
		TextView mSumTextView;
		TextView mNoteTextView;
		TextView mChapterView;
		TextView mTimeView;
		PDFDotImageView mColorView;
		LinearLayout mLayoutNote;
		ImageView mDivider;
	}

	@Override
	public int getCount() {
		return mNotes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookNoteHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pdf2_catalog_note_item, null);

			TextView sumTextView = (TextView) convertView.findViewById(R.id.tex_note_src);
			TextView noteTextView = (TextView) convertView.findViewById(R.id.tex_note);
			TextView chapView = (TextView) convertView.findViewById(R.id.tex_chapname);
			TextView TimeView = (TextView) convertView.findViewById(R.id.tex_time);
			PDFDotImageView colorView = (PDFDotImageView) convertView.findViewById(R.id.img_color);
			LinearLayout layoutNote = (LinearLayout) convertView.findViewById(R.id.layout_read_note);
			

			sumTextView.setTextColor(mFontCol);
			noteTextView.setTextColor(mFontCol);
			chapView.setTextColor(mFontCol);
			TimeView.setTextColor(mFontCol);
			
			// The edit and remark labels only get their colour and are not kept in the holder,
			// since no row changes them.
			TextView editTextView = (TextView) convertView.findViewById(R.id.item_note_edit);
			TextView remarkTextView = (TextView)convertView.findViewById(R.id.item_note_remark);
			editTextView.setTextColor(mFontCol);
			remarkTextView.setTextColor(mFontCol);

			convertView.findViewById(R.id.item_div).setBackgroundColor(mDivCol);

			holder = new BookNoteHolder();

			holder.mSumTextView = sumTextView;
			holder.mNoteTextView = noteTextView;
			holder.mChapterView = chapView;
			holder.mTimeView = TimeView;
			holder.mColorView = colorView;
			holder.mLayoutNote = layoutNote;
			
		} else {
			holder = (BookNoteHolder)convertView.getTag();
		}

		JNIMarkItem note = (JNIMarkItem)getItem(position);
		if(note != null){
			// Only the summary goes through the language conversion; the remark is shown as
			// stored.
			String sum = note.mSummary;
			String brief = note.mRemark;
			boolean language = ConfigMgr.getInstance().getReadConfig().mLanguage;
			if(language){
				sum = core.convertStrFanJian(sum, 1);
			}
			// Null or empty remarks hide the remark block. The else branch has to set it visible
			// again, because a recycled row may have been hidden.
			if(TextUtils.isEmpty(brief)){
				holder.mLayoutNote.setVisibility(View.GONE);
			}else{
				holder.mLayoutNote.setVisibility(View.VISIBLE);
				holder.mNoteTextView.setText(brief);
			}
			
			TimePassed timepassed = Util.getTimePassed(note.mTime);
			holder.mSumTextView.setText(sum);
			holder.mTimeView.setText(getTimeString(timepassed, note.mTime));
			// Reads the first entry of mPositions as the zero-based page, so each note needs at
			// least one position.
			holder.mChapterView.setText("第" + (note.mPositions[0] + 1) + "页");
			holder.mColorView.setDotColor(note.mColor);
		}
			
		convertView.setTag(holder);
		return convertView;

	}
	
	
	/**
	 * Maps the age bucket to a fixed phrase. The time argument is used only in the default case,
	 * which formats it as "yyyy-MM-dd HH:mm".
	 */
	private String getTimeString(TimePassed timePassed,long time){
		String timeString = "";
		switch (timePassed) {
		case inMin:
			timeString = "一分钟内";
			break;
		case inTenMin:
			timeString = "十分钟内";
			break;
		case inHour:
			timeString = "一小时内";
			break;
		case inDay:
			timeString = "一天内";
			break;
		case inWeek:
			timeString = "一星期内";	
			break;
		default:
			timeString = Util.getTimeFormatStr(time, "yyyy-MM-dd HH:mm");
			break;
		}
		return timeString;
		
	}
	
	/**
	 * Removal goes by equals on the list passed to the constructor, followed by a refresh.
	 */
	public void remove(Object obj){
		mNotes.remove(obj);
		notifyDataSetChanged();
	}
	

	/**
	 * Empties the shared list and refreshes, so the list view shows no rows.
	 */
	public void clear(){
		mNotes.clear();
		notifyDataSetChanged();
	}

}
