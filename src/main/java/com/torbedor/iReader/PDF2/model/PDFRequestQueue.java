/*
 * Keeps pending PDF requests in a priority queue served by one PDFThread, which also gets the
 * shared waiting list, the core, and a delivery that posts results to the main looper. start()
 * replaces any earlier thread with a new numbered one, and stop() and clear() drop all pending
 * work. add() stamps each request with a rising sequence number, which PDFRequest's ordering uses
 * to take newer requests first.
 */
package com.torbedor.iReader.PDF2.model;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.PDF.core.PDFCore;

import java.util.HashSet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class PDFRequestQueue
{
    /**
     * Indexes of started threads; setThreadStoped removes a thread's index.
     */
    private HashSet<Integer>                  mrunningTheadSet = new HashSet<Integer>();
    /** 请求序列号生成器 */
    private AtomicInteger                     mSequenceGenerator = new AtomicInteger();

    private final PriorityBlockingQueue<PDFRequest<?>> mQueue      = new PriorityBlockingQueue<PDFRequest<?>>();
    private PDFThread                                  mPDFThread;

    private PDFExecutorDelivery               mDelivery ;
    private PDFCore                           mCore;
    private PDFConcurrentArrayList<PDFRequest<?>>             mWaitRequest;
    /**
     * The next thread index, starting at 1 and growing by one with each start().
     */
    private int                               mThreadIndex = 1;

    public PDFRequestQueue(PDFCore core, PDFConcurrentArrayList<PDFRequest<?>> waitRequest)
    {
        mDelivery = new PDFExecutorDelivery(new Handler(Looper.getMainLooper()));
        mCore = core;
        mWaitRequest = waitRequest;
    }

    void start()
    {
        // Clears pending work and asks any earlier thread to quit before the new thread starts.
        stop();
        mPDFThread = new PDFThread(mThreadIndex, this, mWaitRequest, mDelivery, mCore);
        mPDFThread.start();
        mrunningTheadSet.add(mThreadIndex++);
    }

    public PriorityBlockingQueue<PDFRequest<?>> getQueue(){
        return mQueue;
    }
    
    public void setThreadStoped(Integer ThreadIndex){
        mrunningTheadSet.remove(ThreadIndex);
    }

    void stop()
    {
        clear();
        if (mPDFThread != null)
        {
            mPDFThread.quit();
        }
    }
    
    /**
     * Needs start() to have run first, because it reads mPDFThread directly; the same holds for
     * addOnThreadFinishListener.
     */
    public boolean threadIsStoped(){
        return mPDFThread.isFinished();
    }
    
    public void addOnThreadFinishListener(PDFThread.OnThreadFinished l){
        mPDFThread.addOnThreadFinishListener(l);
    }

    void resume()
    {
        if (mPDFThread != null)
        {
            mPDFThread.resumeTask();
        }
    }

    void pause()
    {
        if (mPDFThread != null)
        {
            mPDFThread.pauseTask();
        }
    }

    /** 清空请求队列 */
    void clear()
    {
        // Locking mQueue keeps these clears from interleaving with the insert in add().
        synchronized (mQueue)
        {
            mWaitRequest.clear();
            mQueue.clear();
        }
    }

    /** 添加请求到队列 */
    PDFRequest<?> add(PDFRequest<?> request)
    {
        // A null request is ignored and returned as null; sequence numbers start at 1 and rise
        // with each add.
        if (request != null)
        {
            synchronized (mQueue)
            {
                mQueue.add(request);
            }
            request.setSequence(getSequenceNumber());
        }
        return request;
    }

    /** 将一个请求从队列移除 */
    void remove(PDFRequest<?> request)
    {
        // Canceling first means that even a response already posted for this request is dropped on
        // delivery.
        request.cancel();
        mQueue.remove(request);
        mWaitRequest.remove(request);
    }

    /** 获取请求队列的序列号 */
    int getSequenceNumber()
    {
        return mSequenceGenerator.incrementAndGet();
    }
}
