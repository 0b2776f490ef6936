/*
 * A callback pair that reports whether an engine operation succeeded or failed.
 */
package com.torbedor.iReader.PDF2.model;

public interface IEngineeListener
{
    public void onSuccess();

    public void onFail();
}
