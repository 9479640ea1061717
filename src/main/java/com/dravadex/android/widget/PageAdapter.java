/*
 * Supplies a page count and a list adapter for each zero-based page index.
 */
package com.dravadex.android.widget;

import android.widget.ListAdapter;

public interface PageAdapter {
	int getPageCount();
	ListAdapter getPage(int page);
}
