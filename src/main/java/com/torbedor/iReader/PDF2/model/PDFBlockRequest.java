/*
 * A REQ_BLOCK request for a JNIPDFBitmap that carries the block's attribute and bitmap, and hands
 * the rendered result to its listener.
 */
package com.torbedor.iReader.PDF2.model;

import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF2.ui.PDFBlockAttribute;

public class PDFBlockRequest extends PDFRequest<JNIPDFBitmap>
{
    public PDFBlockAttribute blockAttribute;
    public JNIPDFBitmap jBitmap;

    public PDFBlockRequest(PDFResponse.Listener<JNIPDFBitmap> listener)
    {
        super(listener);
    }

    @Override
    public void deliverResponse(JNIPDFBitmap response)
    {
        // A request built with a null listener still runs, but its result is dropped here.
        if (mListener != null)
        {
            mListener.onResponse(response);
        }
    }

    @Override
    public int getReqType()
    {
        return REQ_BLOCK;
    }
}
