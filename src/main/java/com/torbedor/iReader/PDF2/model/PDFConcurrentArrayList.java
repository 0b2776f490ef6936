/*
 * Adds a lock on the list object to six ArrayList operations: size, get, add, both removes, and
 * clear. Other inherited methods, such as iteration, set and addAll, run without this lock.
 */
package com.torbedor.iReader.PDF2.model;

import java.util.ArrayList;

/**
 * ArrayList whose single operations are synchronized, so the engine (UI thread) and the
 * PDFThread worker can share one wait list. Index loops over it are not atomic as a whole.
 */
public class PDFConcurrentArrayList<E> extends ArrayList<E>
{
	/**
	 * Declared because ArrayList is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public PDFConcurrentArrayList()
	{
		super();
	}

	@Override
	public synchronized int size()
	{
		return super.size();
	}

	@Override
	public synchronized E get(int index)
	{
		return super.get(index);
	}

	@Override
	public synchronized boolean add(E e)
	{
		return super.add(e);
	}

	@Override
	public synchronized E remove(int index)
	{
		return super.remove(index);
	}

	@Override
	public synchronized boolean remove(Object o)
	{
		return super.remove(o);
	}

	@Override
	public synchronized void clear()
	{
		super.clear();
	}
}
