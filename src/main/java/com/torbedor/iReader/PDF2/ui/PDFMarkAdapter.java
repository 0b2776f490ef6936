/*
 * Feeds a list of bookmarks to a list view. Each row shows the 1-based page label, the save time
 * and the position as a percentage of the document. Text and divider colours are fixed when the
 * adapter is built, based on night mode. Rows are recycled through a holder kept in the view's
 * tag, and remove and clear change the list passed in, then refresh the view.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.PDF2.bean.PDFBookMark;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * <p><b>Package</b> iReader.PDF2.ui</p>
 * <p><b>Project</b> ChaoZhuoReader</p>
 * <p><b>Classname</b> PDFMarkAdapter.java</p>
 */

public class PDFMarkAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<PDFBookMark> mMarks;
	private int mFontCol;
	private int mDivCol;
	
	public PDFMarkAdapter(ArrayList<PDFBookMark> marks) {
		mMarks = marks;
		mInflater = (LayoutInflater)APP.getCurrActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFontCol = PDFConfig.getInstance().isEnableNight() ? APP.getResources().getColor(R.color.pdf2_font_col_night) : APP.getResources().getColor(R.color.pdf2_font_col);

		// The unsigned shift gives the alpha byte as 0..255. For 0xFF333333, alpha 255 becomes 25
		// (0x19), so the divider is 0x19333333.
		int alpha = mFontCol >>> 24;
		int nowAlpha = (int) (alpha * 0.1f);
		// Adding works like OR here because the low 24 bits of the shifted alpha are zero.
		mDivCol = (nowAlpha << 24) + (mFontCol & 0x00FFFFFF);
	}

	class MarkHolder{
		TextView mSumTextView;
		TextView mDateTextView;
		TextView mPTextView;
	}
	
	@Override
	public int getCount() {
		
		return mMarks.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mMarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MarkHolder holder = null;
		// Colours are applied only when a row is inflated, because they never change for this
		// adapter.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.pdf2_catalog_mark_item, null);
			TextView sumText = (TextView) convertView.findViewById(R.id.item_content_id);
			TextView dateText = (TextView) convertView.findViewById(R.id.item_content_date_id);
			TextView pText = (TextView) convertView.findViewById(R.id.item_content_p_id);
			
			sumText.setTextColor(mFontCol);
			dateText.setTextColor(mFontCol);
			pText.setTextColor(mFontCol);
			
			convertView.findViewById(R.id.item_div).setBackgroundColor(mDivCol);

			holder = new MarkHolder();
			holder.mSumTextView = sumText;
			holder.mDateTextView = dateText;
			holder.mPTextView = pText;
		}else {
			// This relies on the tag that is set below on every view returned.
			holder = (MarkHolder) convertView.getTag();
		}
		
		PDFBookMark mark = (PDFBookMark) getItem(position);
		// A null mark leaves whatever a recycled row showed before.
		if(mark != null){
			// A shared Date instance is reset to this mark's time before it is formatted.
			Util.mDate.setTime(mark.mTime);
			String dateStr = Util.mDateFormatter.format(Util.mDate);//其他的时间显示格式
			// Positions are zero-based, so position 0 is shown as "第1页".
			String sum = "第" + (mark.mPosition + 1) + "页";
			
			boolean language = ConfigMgr.getInstance().getReadConfig().mLanguage;
			if(language){
				sum = core.convertStrFanJian(sum, 1);
			}
			holder.mSumTextView.setText(sum);
			holder.mDateTextView.setText(dateStr);
			// For position 4 in a 20-page document this gives 5*100/20 = "25.00%". With a page
			// count of 0, float division yields Infinity instead of throwing.
			holder.mPTextView.setText(String.format("%.2f%%", (mark.mPosition + 1) * 100.0f / PDFEnginee.getInstance().getPageCount())) ;
		}
			
		convertView.setTag(holder);
		return convertView;
	}
	
	/**
	 * 移除一个书签
	 */
	
	public void remove(Object object){
		// Removal goes by equals on the list the constructor stored, so the caller's list shrinks
		// as well.
		mMarks.remove(object);
		notifyDataSetChanged();
	}
	
	/**
	 * 移除所有书签
	 */
	public void clear(){
		mMarks.clear();
		notifyDataSetChanged();
	}

}
