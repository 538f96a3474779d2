/*
 * Searches videos by keyword and shows the results in a grid, one page at a time. search resets
 * the keyword, the result list, the total and the grid's paging, then makes a fresh Page and calls
 * load. load asks the VMS service for that page, and its callback appends the rows, shows the
 * total and tells the grid to redraw. When the grid reaches its end it calls loadNextPage, which
 * advances pageInfo.pageNo and loads again. pageInfo is both the paging cursor and the token that
 * ties a reply to its search.
 */
package com.syviren;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.crash.CrashHandler;
import app.ui.BaseActivity;
import app.util.Logger;

import b00li.vms.VMSCoreService;
import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomGridView;
import b00li.widget.MarqueenMessge;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索视频: the videos that match a keyword, in the category screen's grid cells, a page at a time
 * as the grid reaches its end; a result opens the detail screen as a video.
 */
public class BonatvSearchVideosActivity extends BaseActivity
		implements CustomGridView.GridAdapter, CustomGridView.PageListener, AdapterView.OnItemClickListener {
	public EditText keywordEdit;
	public TextView totalText;
	public CustomGridView videoGrid;
	public String keyword;
	/**
	 * Rows of every page loaded so far for the current keyword, in arrival order; grid positions
	 * and onItemClick index into this same list.
	 */
	public List<VodInfo> videos = new ArrayList<VodInfo>();
	/**
	 * Null until the first search, so paging depends on search having run first; after that each
	 * reply replaces it with the page it returns.
	 */
	public VMSCoreService.Page pageInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.install(this);
		setContentView(R.layout.activity_bonatv_search);
		keywordEdit = (EditText) findViewById(R.id.et_search_keyword);
		totalText = (TextView) findViewById(R.id.tv_search_total);
		videoGrid = (CustomGridView) findViewById(R.id.gv_search_list);
		videoGrid.setSelector(android.R.color.transparent);
		videoGrid.setMySelector(R.drawable.topic_focus);
		videoGrid.setMyScaleValues(1.1F, 1.06F);
		videoGrid.setOnItemClickListener(this);
		findViewById(R.id.ib_search_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(keywordEdit.getText().toString().trim());
			}
		});
		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter key calls this on its down and its up event: one search.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					search(keywordEdit.getText().toString().trim());
				}
				return true;
			}
		});
		marqueeMessage = (MarqueenMessge) findViewById(R.id.mm_search_message);
	}

	/** Starts a new search from the first page; an empty keyword is only reported. */
	public void search(String key) {
		if (key.isEmpty()) {
			application.showMessage(R.string.search_empty_keyword, false);
			return;
		}
		keyword = key;
		videos.clear();
		totalText.setText("");
		// A new scroll listener, so that paging starts over with the new results.
		videoGrid.setDataAndViewPage(this, this, R.layout.vod_category_gridview_item_layout, true);
		// A new Page object also means that any reply still due for the old one fails the identity
		// check in load and is dropped.
		pageInfo = new VMSCoreService.Page(getResources().getInteger(R.integer.page_size));
		load();
	}

	public void load() {
		// Captures the Page this request was made with; the callback compares by identity, so a
		// reply counts only while pageInfo is still this same object.
		final VMSCoreService.Page asked = pageInfo;
		// The Page is passed as the last argument, so the service sees the page number that
		// loadNextPage has just advanced.
		application.vmsService.searchVideos(keyword, 2, null, new VMSCoreService.IOnListVideosCallBack() {
			@Override
			public void onListVideo(List<VodInfo> list, VMSCoreService.Page page) {
				// A reply to a search that a newer one replaced is dropped.
				if (asked != pageInfo) return;
				// The reply's page becomes the cursor, so its pageNo and pageCount decide the next
				// loadNextPage.
				pageInfo = page;
				videos.addAll(list);
				totalText.setText(getString(R.string.search_total, page.total));
				videoGrid.notifyDataChanged();
			}

			@Override
			public void onError(Error err) {
				// A failed page is only logged: nothing is appended, and pageInfo keeps the page
				// number loadNextPage already advanced.
				Logger.log(Log.WARN, "search videos: " + err);
			}
		}, pageInfo);
	}

	@Override
	public boolean loadNextPage(int next) {
		// Example: at pageNo 3 of pageCount 3 this returns false and loads nothing; at pageNo 2 of
		// 3 it moves to 3, requests that page and returns true.
		if (pageInfo.pageNo >= pageInfo.pageCount) return false;
		pageInfo.pageNo++;
		load();
		return true;
	}

	@Override
	public void onPageSelected(int firstVisible) {
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public View getView(View view, int position, Object item) {
		// A reused cell already carries its holder in the tag; only a new cell is inflated, with
		// its image sized from the grid image dimensions.
		if (view == null) {
			view = LayoutInflater.from(this).inflate(R.layout.vod_category_gridview_item_layout, null);
			CustomGridView.ViewHolder holder = new CustomGridView.ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.gv_category_iv_icon);
			holder.icon.setLayoutParams(new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.right_content_gridview_image_width),
					getResources().getDimensionPixelSize(R.dimen.right_content_gridview_image_height)));
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
			holder.titleText = (TextView) view.findViewById(R.id.gv_tv_category_title);
			// The shared category cell layout has a tv_latest badge, which search results never
			// show.
			view.findViewById(R.id.tv_latest).setVisibility(View.GONE);
			view.setTag(holder);
		}
		CustomGridView.ViewHolder holder = (CustomGridView.ViewHolder) view.getTag();
		VodInfo info = (VodInfo) item;
		// The holder keeps the row bound to the cell, alongside its views.
		holder.vodInfo = info;
		holder.titleText.setText(info.getName());
		// A rate of 0 means no score.
		holder.scoreText.setText(info.getRate() != 0 ? info.getRate() + getString(R.string.app_score_unit) : "");
		// The thumbnail is loaded asynchronously through the shared loader, using the
		// application's display options.
		ImageLoader.getInstance().displayImage(info.getThumbnail(), holder.icon, application.displayOptions);
		return view;
	}

	@Override
	public void onItemRecycled(View view, int position, Object item, boolean reused) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, BonatvVODDetailActivity.class);
		// The detail screen receives the keyword as nav, type 1, and the clicked row itself as
		// info, so VodInfo has to be serializable or parcelable for putExtra.
		intent.putExtra("nav", keyword);
		intent.putExtra("type", 1);
		intent.putExtra("info", videos.get(position));
		// If a detail screen is already in the task, CLEAR_TOP finishes every screen above it
		// instead of stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
