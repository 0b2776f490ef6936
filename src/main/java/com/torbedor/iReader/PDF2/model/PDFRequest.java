/*
 * Base class for queued PDF work: it holds a listener for the typed result, a cancel flag, a
 * sequence number for ordering and a type code, and subclasses supply deliverResponse.
 */
package com.torbedor.iReader.PDF2.model;

public abstract class PDFRequest<T> implements Comparable<PDFRequest<T>>
{
    public static final int     REQ_BLOCK          = 0;
    public static final int     REQ_PAGE           = 1;
    public static final int     REQ_BOOKTYPE       = 3;

    public static final int     REQ_COMMON         = 10000;
    public static final int     REQ_COMMON_SETINDEX        = 10001;

    protected PDFResponse.Listener<T> mListener;
    private boolean             mIsCanceled;
    private int                 mSequence;
    private Runnable            mRunnable;
    private int                 mReqType;

    public int mPosition ;

    public PDFRequest(PDFResponse.Listener<T> listener)
    {
        mListener = listener;
    }

    /**
     * Only sets a flag; the delivery checks it before calling deliverResponse.
     */
    public void cancel()
    {
        mIsCanceled = true;
    }

    public boolean isCanceled()
    {
        return mIsCanceled;
    }

    public void setRunnable(Runnable runnable)
    {
        mRunnable = runnable;
    }

    public Runnable getRunnable()
    {
        return mRunnable;
    }

    public void setSequence(int sequenceNumber)
    {
        mSequence = sequenceNumber;
    }

    /**
     * Puts newer requests first in a priority queue: for sequences 7 and 3, 7.compareTo(3) gives 3
     * - 7 = -4, so 7 sorts ahead.
     */
    @Override
    public int compareTo(PDFRequest<T> another)
    {
        return another.mSequence - mSequence;
    }

    /**
     * Subclasses override this with a fixed type; otherwise it returns what setReqType stored, 0
     * by default.
     */
    public int getReqType()
    {
        return mReqType;
    }

    public void setReqType(int type)
    {
        mReqType = type;
    }

    /** Called by the delivery to hand over the response. */
    protected abstract void deliverResponse(T response);
}
