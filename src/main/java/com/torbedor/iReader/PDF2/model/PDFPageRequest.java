/*
 * A REQ_PAGE request that carries the PDFPage to render and hands the resulting PDFPageParams to
 * its listener when one is set.
 */
package com.torbedor.iReader.PDF2.model;

import com.torbedor.iReader.PDF2.ui.PDFPage;

public class PDFPageRequest extends PDFRequest<PDFPageParams>
{
    public PDFPage page;

    public PDFPageRequest(PDFResponse.Listener<PDFPageParams> listener)
    {
        super(listener);
    }

    @Override
    public void deliverResponse(PDFPageParams response)
    {
        if (mListener != null)
        {
            mListener.onResponse(response);
        }
    }

    @Override
    public int getReqType()
    {
        return REQ_PAGE;
    }
}
