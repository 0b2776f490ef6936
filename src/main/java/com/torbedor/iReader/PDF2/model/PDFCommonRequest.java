/*
 * A Void request tagged REQ_COMMON whose deliverResponse does nothing, so its listener is never
 * called.
 */
package com.torbedor.iReader.PDF2.model;

public class PDFCommonRequest extends PDFRequest<Void>
{
    public PDFCommonRequest(PDFResponse.Listener<Void> listener)
    {
        super(listener);
    }

    @Override
    public int getReqType()
    {
        return REQ_COMMON;
    }

    @Override
    protected void deliverResponse(Void response)
    {
    }
}
