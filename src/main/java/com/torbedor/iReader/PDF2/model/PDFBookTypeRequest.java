/*
 * A request for an Integer result whose deliverResponse is empty, so its listener never receives
 * the value.
 */
package com.torbedor.iReader.PDF2.model;

public class PDFBookTypeRequest extends PDFRequest<Integer>
{

    public PDFBookTypeRequest(PDFResponse.Listener<Integer> listener)
    {
        super(listener);
    }

    @Override
    protected void deliverResponse(Integer response)
    {
    }

    @Override
    public int getReqType()
    {
        return 0;
    }

}
