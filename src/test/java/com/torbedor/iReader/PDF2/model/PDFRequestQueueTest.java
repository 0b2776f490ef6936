package com.torbedor.iReader.PDF2.model;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.torbedor.iReader.ReaderTestBase;

/** The render queue hands the worker the newest request first. */
public class PDFRequestQueueTest extends ReaderTestBase {

	@Test
	public void newestRequestIsTakenFirst() {
		PDFRequestQueue queue = new PDFRequestQueue(null, new PDFConcurrentArrayList<PDFRequest<?>>());
		PDFRequest<?> first = queue.add(new PDFCommonRequest(null));
		PDFRequest<?> second = queue.add(new PDFCommonRequest(null));
		PDFRequest<?> third = queue.add(new PDFCommonRequest(null));
		assertSame(third, queue.getQueue().poll());
		assertSame(second, queue.getQueue().poll());
		assertSame(first, queue.getQueue().poll());
	}
}
