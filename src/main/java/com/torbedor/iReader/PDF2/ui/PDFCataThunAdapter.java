/*
 * Supplies page thumbnails for the catalog, one cell per page the engine reports. Each new cell is
 * sized from a fixed thumbnail width and the book's page ratio, and gets a native bitmap of that
 * size. Every bind shows a default logo on white and marks the current page with a border. It also
 * labels the cell with its one-based page number and asks the engine to load that page into the
 * image view.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.PDF2.model.PDFEnginee;

public class PDFCataThunAdapter extends BaseAdapter
{
    /**
     * Stays -1, matching no page, until the constructor sets it.
     */
    private int               mCurrPDFPageIndex = -1;
    private Context           mContext;
    private PDFBook           mBook;
    private Drawable          mItemDefaultLogo;
    
    class Holder
    {
        PDFImageView iv;
        TextView     tv;
    };
    
    public PDFCataThunAdapter(PDFBook book, int currPage, Context context)
    {
        mBook = book;
        mCurrPDFPageIndex = currPage;
        mContext = context;
    }
    
    public int getCount()
    {
        return PDFEnginee.getInstance().getPageCount();
    }
    
    public Object getItem(int position)
    {
        return position;
    }
    
    public long getItemId(int position)
    {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            holder = new Holder();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.pdf2_catalog_chap_thumb_item, null);
            int w = (int) mContext.getResources().getDimension(R.dimen.pdf2_catalog_thumb_width);
            // The rate is height over width: a 200 px width and a rate of 1.414 give a cell 283 px
            // tall.
            int h = Math.round(w * mBook.getPageWHRate());
            convertView.setLayoutParams(new AbsListView.LayoutParams(w, h));
            holder.tv = (TextView) convertView.findViewById(R.id.pdf2_catalog_page_text);
            holder.iv = (PDFImageView) convertView.findViewById(R.id.pdf2_catalog_chap_thumb);
            // A zero height gets no bitmap, leaving the view's jBitmap unset.
            if (h != 0)
                holder.iv.jBitmap = JNIPDFBitmap.createBitmapARGB8888(w, h);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        // The logo drawable is looked up once and reused for every cell.
        if (mItemDefaultLogo == null)
        {
            mItemDefaultLogo = holder.iv.getResources().getDrawable(R.drawable.ireader_pdf_menu_logo);
        }
        holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.iv.setBackgroundResource(R.color.pdf2_public_white);
        // Resetting to the logo on each bind stops a recycled cell from keeping its previous
        // page's image before loadBitmap runs for the new position.
        holder.iv.setImageDrawable(mItemDefaultLogo);
        if (position == mCurrPDFPageIndex)
        {
            convertView.setBackgroundResource(R.drawable.pdf2_thumb_border);
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.pdf2_catalog_thumb_bg_selector);
        }
        PDFEnginee.getInstance().loadBitmap(holder.iv, position);
        holder.tv.setText(String.valueOf(position + 1));
        return convertView;
    }
}
