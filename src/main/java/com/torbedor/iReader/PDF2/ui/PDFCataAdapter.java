/*
 * Feeds the catalog list, one row per entry, showing the entry's name indented by its level. Each
 * row is coloured with the day or night font colour, and the entry at the focus index is picked
 * out in the focus colour. Row dividers use the font colour at one tenth of its alpha, and getItem
 * maps an entry to its page index.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF.core.JNIPDFCatalogList;
import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.app.APP;

public class PDFCataAdapter extends BaseAdapter
{
    private JNIPDFCatalogList mCatalogList;
    private Context           mContext;
    private int               mFocusPosition;
    private int               mFontCol;
    private int               mDivCol;
    private LayoutInflater    mInflater;
    class ChapterHolder
    {
        TextView mTextView;
        PDFDotImageView mDotView;
    }
    
    public PDFCataAdapter(JNIPDFCatalogList catalog, int focusIndex, Context context)
    {
        mContext = context;
        mCatalogList = catalog;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mFocusPosition = focusIndex;
        mFontCol = PDFConfig.getInstance().isEnableNight() ? APP.getResources().getColor(R.color.pdf2_font_col_night)
                : APP.getResources().getColor(R.color.pdf2_font_col);
                
        // The top byte is the alpha. For 0xFF333333 it is 255, which is scaled and truncated to
        // 25, giving 0x19333333 once recombined with the untouched RGB bits.
        int alpha = (mFontCol >>> 24);
        alpha = (int) (alpha * 0.1f);
        mDivCol = (alpha << 24) + (mFontCol & 0x00ffffff);
    }
    
    @Override
    public int getCount()
    {
        return mCatalogList.getCatalogCount();
    }
    
    @Override
    public Object getItem(int index)
    {
        return mCatalogList.getPageIndexByCatalogIndex(index);
    }
    
    @Override
    public long getItemId(int index)
    {
        return index;
    }
    
    @Override
    public View getView(int index, View convertView, ViewGroup parent)
    {
        ChapterHolder holder = null;
        View view = null;
        if (convertView == null)
        {
            // The divider colour is set only when a row is inflated; recycled rows keep it.
            view = mInflater.inflate(R.layout.pdf2_catalog_chap_item, null);
            holder = new ChapterHolder();
            holder.mTextView = (TextView) view.findViewById(R.id.item_content_id);
            holder.mDotView = (PDFDotImageView) view.findViewById(R.id.item_dot);
            View line = view.findViewById(R.id.item_div);
            line.setBackgroundColor(mDivCol);
        }
        else
        {
            view = convertView;
            holder = (ChapterHolder) convertView.getTag();
        }
        
        // The colour is set on every bind, so a recycled row that once held the focus entry is not
        // left highlighted.
        int tColor = mFontCol;
        
        if (index == mFocusPosition)
        {
            tColor = APP.getCurrActivity().getResources().getColor(R.color.pdf2_font_focus_color);
        }
        holder.mTextView.setTextColor(tColor);
        holder.mDotView.setDotColor(tColor);
        
        holder.mTextView.setText(mCatalogList.getCatalogName(index));
        
        // The indent is 20 px per level below the first: level 1 gets none and level 3 gets 40.
        view.findViewById(R.id.item_content).setPadding(
                (mCatalogList.getCatalogLevel(index) - 1) * 20, 0, 0, 0);
        
        view.setTag(holder);
        return view;
    }
    
}
