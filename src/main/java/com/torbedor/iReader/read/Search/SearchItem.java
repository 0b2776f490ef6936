/*
 * Plain holder filled by the search code; the positions are kept as strings.
 */
package com.torbedor.iReader.read.Search;

/** One search hit: its text and the engine positions where it starts and ends. */
public class SearchItem {
	public String mSearchSummary;
	public String mSearchPositionS;
	public String mSearchPositionE;

	public SearchItem() {
	}
}
