/*
 * Shows a grid split into pages, with previous and next buttons and a "page/count" label. A
 * PageAdapter supplies one ListAdapter per page, and setAdapter and setPage swap the grid's
 * adapter. updateButtons hides the pager bar when there is at most one page. Otherwise it enables
 * each button only when a page lies in its direction.
 */
package com.dravadex.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravadex.android.wobble.free.R;

public class PagedGallery extends RelativeLayout implements View.OnClickListener {

	private Button prevButton, nextButton;
	private TextView pageLabel;
	private GridView grid;
	private PageAdapter adapter;
	private View pagerBar;
	
	private int page;
	
	public PagedGallery(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
        ( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.paged_gallery, this);
		
		prevButton = (Button) findViewById(R.id.btnPrev);
		nextButton = (Button) findViewById(R.id.btnNext);
		pageLabel = (TextView) findViewById(R.id.tvPage);
		grid = (GridView) findViewById(R.id.imagesGrid);
		pagerBar = findViewById(R.id.pagerBar);
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// There is no adapter yet, so this hides the pager bar.
		updateButtons();
	}

	private void updatePage() {
		if (adapter != null) {
			grid.setAdapter(adapter.getPage(page));
			// The label is one-based: page index 2 of 3 pages shows "3/3".
			pageLabel.setText((page + 1) + "/" + adapter.getPageCount());
		}
		updateButtons();
	}
	
	private void updateButtons() {
		if (adapter == null || adapter.getPageCount() <= 1) {
			pagerBar.setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		else {
			pagerBar.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			
			prevButton.setEnabled(page > 0);
			nextButton.setEnabled(page < adapter.getPageCount() - 1);
		}
	}
	
	/**
	 * Refreshes only when the index changes; the bounds are checked by the click handler, not
	 * here.
	 */
	public void setPage(int page) {
		if (this.page != page) {
			this.page = page;
			updatePage();
		}
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		grid.setOnItemClickListener(listener);
	}
	
	public void setAdapter(PageAdapter adapter) {
		this.adapter = adapter;
		// Reset directly and refreshed every time, since setPage(0) would skip the refresh when
		// the page is already 0.
		page = 0;
		updatePage();
	}

	@Override
	public void onClick(View v) {
		if (v == prevButton) {
			if (page > 0) setPage(page - 1);
		} else if (v == nextButton) {
			if (adapter != null && page < adapter.getPageCount() - 1) setPage(page + 1);
		}
	}
	
}
