/*
 * Builds the video home screen's left menu from four parallel resource arrays and hands it to a
 * looping, single-choice list. If the account status is not normal, onCreate asks for a new
 * sign-in and finishes, building nothing. Otherwise each index of the name, id and two icon arrays
 * becomes one NavInfo. Its target class is the history screen for id "0" and the category screen
 * for any other id. The list's item source and click and selection listeners are all given this
 * activity.
 */
package com.syviren;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ListView;

import app.crash.CrashHandler;
import app.ui.BaseActivity;
import app.ui.VodListAdapter;
import app.ui.VodListClickListener;
import app.ui.VodListSelectionListener;
import app.widget.ListViewAdapter;

import b00li.widget.CustomListView;
import b00li.widget.MarqueenMessge;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播首页: the left menu of the watch history and the video categories; an entry opens its screen.
 */
public class BonatvVODActivity extends BaseActivity {
	/** One menu entry: id 0 is the watch history, the others are category ids. */
	public static class NavInfo {
		public String name;
		public String id;
		/**
		 * Fully qualified name of the screen this entry opens, chosen from its id in onCreate.
		 */
		public String className;
		public int icon;
		/**
		 * Drawable resource ids for the normal and checked states; either is -1 when the typed
		 * array has no resource at that index.
		 */
		public int checkedIcon;
	}

	public CustomListView listView;
	public List<NavInfo> navItems;
	/**
	 * Starts at -1, before any position has been selected.
	 */
	public int lastSelectedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.install(this);
		// Like the Live screen, a user whose account is not in order signs in again.
		if (application.getAuthStatus() != BonatvApplication.AuthStatus.NORMAL) {
			application.relogin(application.licenseManager.getLastCid());
			// finish plus return stop the rest of onCreate, so on this path navItems and listView
			// stay null.
			finish();
			return;
		}
		setContentView(R.layout.activity_bonatv_vod);
		Resources res = getResources();
		String[] names = res.getStringArray(R.array.nav_list_item_name);
		String[] ids = res.getStringArray(R.array.nav_list_item_id);
		TypedArray icons = res.obtainTypedArray(R.array.nav_list_item_icon);
		TypedArray checkedIcons = res.obtainTypedArray(R.array.nav_list_item_checked_icon);
		navItems = new ArrayList<NavInfo>();
		// The loop runs over names, so the id and both icon arrays need at least as many entries,
		// or indexing them throws.
		for (int i = 0; i < names.length; i++) {
			NavInfo nav = new NavInfo();
			nav.name = names[i];
			nav.id = ids[i];
			nav.className = ("0".equals(ids[i]) ? BonatvVODHistoryActivity.class : BonatvVODCategoryActivity.class).getName();
			nav.icon = icons.getResourceId(i, -1);
			nav.checkedIcon = checkedIcons.getResourceId(i, -1);
			navItems.add(nav);
		}
		// Both TypedArrays are recycled once every index has been read, as the platform requires.
		icons.recycle();
		checkedIcons.recycle();
		listView = (CustomListView) findViewById(R.id.lv_vod_nav);
		listView.setDivider(null);
		listView.setLoop(true);
		listView.checkable = true;
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The item source and item layout are set on the list before setAdapter, because
		// ListViewAdapter is built from the list itself.
		listView.itemSource = new VodListAdapter(this);
		listView.itemLayoutId = R.layout.vod_list_item;
		listView.setAdapter(new ListViewAdapter(listView));
		listView.setOnItemClickListener(new VodListClickListener(this));
		listView.setOnItemSelectedListener(new VodListSelectionListener(this));
		// Focus starts in the menu, so key navigation begins there.
		listView.requestFocus();
		marqueeMessage = (MarqueenMessge) findViewById(R.id.mm_vod_message);
	}
}
