/*
 * Wraps a request's result for the delivery; success(result) builds the same object as the
 * constructor.
 */
package com.torbedor.iReader.PDF2.model;

public class PDFResponse<T>
{
    /** 请求回调的监听 */
    public interface Listener<T>
    {
        /** 当请求成功并且回调时调用 */
        public void onResponse(T response);
    }

    /** 请求结果的解析数据 */
    public final T result;

    public PDFResponse(T result)
    {
        this.result = result;
    }

    public static <T> PDFResponse<T> success(T result)
    {
        return new PDFResponse<T>(result);
    }

}
