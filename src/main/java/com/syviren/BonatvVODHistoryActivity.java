/*
 * Shows the locally stored viewing history as a paged grid read from the "history" table of the
 * application's PlaylistDatabase. onCreate first checks the login state and leaves for relogin
 * when it is not NORMAL. Otherwise it sets fonts, the back button and a one-entry category list,
 * then calls loadHistory(true). loadHistory turns currentPage into an SQL LIMIT, maps each row to
 * a VodInfo and either installs a new adapter and next-page listener on the grid or appends to
 * historyVideos. The static helpers split a millisecond time into minutes and seconds.
 */
package com.syviren;

import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.widget.ListViewAdapter;

import app.crash.CrashHandler;
import app.util.Logger;

import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomGridView;
import b00li.widget.CustomListView;
import b00li.widget.MarqueenMessge;

import app.ui.HistoryItemClickListener;
import app.ui.BaseActivity;
import app.ui.HistoryCategorySelectListener;
import app.ui.HistoryCategoryItemClickListener;
import app.ui.VodHistoryGridAdapter;
import app.ui.HistoryNextPageListener;

import app.model.PlaylistDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史观看记录页
 */
public class BonatvVODHistoryActivity extends BaseActivity{
    public BonatvApplication app;
    public ImageButton backButton;
    public TextView totalText;
    public TextView pageText;
    public CustomGridView historyGrid;
    public CustomListView categoryList;
	public PlaylistDatabase playlistDatabase;
    /**
     * Rows shown by the grid; loadHistory(true) replaces the list and loadHistory(false) adds to
     * it in place.
     */
    public List<VodInfo> historyVideos;
    public int selectedIndex = 0;
    //当前页码
    public int currentPage = 1;
    public String[] categoryTitles;
    public String playlistRecordLabel = "";
    public String videoRecordLabel = "";
    /**
     * Whole minutes in a time given in milliseconds, with 0 for zero or negative input; 125000 ms
     * gives 2 here and 5 from toSeconds.
     */
    public static int toMinutes(BonatvVODHistoryActivity activity , long time) {
		if(time<=0){
			return 0;
		}else{
			return (int)((time/1000)/60);
		}
	}
    /**
     * Seconds left over after the whole minutes, in the range 0 to 59, with 0 for zero or negative
     * input.
     */
    public static int toSeconds(BonatvVODHistoryActivity activity , long time) {	
		if(time<=0){
			return 0;
		}else{
			return (int)((time/1000)%60);
		}
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.install(this);
        setContentView(R.layout.activity_bonatv_vodhistory);
        historyGrid= (CustomGridView)this.findViewById(R.id.gv_his_list);
        TextView categoryTitle = (TextView)this.findViewById(R.id.tv_his_category_title);
        TextView page = (TextView)this.findViewById(R.id.tv_his_page_unit);
        TextView unit = (TextView)this.findViewById(R.id.tv_his_unit);        
        totalText = (TextView)this.findViewById(R.id.tv_his_total);
        pageText = (TextView)this.findViewById(R.id.tv_his_page);
        playlistRecordLabel = getResources().getString(R.string.vod_playlist_play_record);
        videoRecordLabel = getResources().getString(R.string.vod_video_play_record);
        categoryTitle.setText(R.string.history_title_text);
        app = (BonatvApplication)getApplication();
        // When the user state is not NORMAL, the user is sent to login and the page closes before
        // the database or views are touched.
        if(app.getAuthStatus() != BonatvApplication.AuthStatus.NORMAL){
        	app.relogin(app.licenseManager.getLastCid());
        		finish();
        		return;
        }
        playlistDatabase =app.playlistDatabase;
        categoryTitle.setTypeface(app.getTypeface(false));
        pageText.setTypeface(app.getTypeface(false));
        totalText.setTypeface(app.getTypeface(false));        
        page.setTypeface(app.getTypeface(false));        
        unit.setTypeface(app.getTypeface(false));
        // The history page has a single category entry.
        categoryTitles = new String[]{getResources().getString(R.string.history_nav_item_first_text)};
        //返回按钮
        backButton = (ImageButton)findViewById(R.id.ib_his_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       
        categoryList = (CustomListView)this.findViewById(R.id.lv_category);
    	categoryList.setDivider(null);
        categoryList.setLoop(true);
    	categoryList.checkable = true;
    	categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	categoryList.setFocusableInTouchMode(true);
    	categoryList.itemSource = new HistoryCategorySelectListener(this);
    	categoryList.itemLayoutId = R.layout.category_item_layout;
    	categoryList.setAdapter(new ListViewAdapter(categoryList));
    	categoryList.setItemChecked(0, true);
    	categoryList.setOnItemClickListener(new HistoryCategoryItemClickListener(this));
		
        categoryList.requestFocus();
        loadHistory(true);
        marqueeMessage = (MarqueenMessge)this.findViewById(R.id.mm_history_message);
	}
    
    @Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	public final boolean loadHistory(boolean replace) {
		PlaylistDatabase db = playlistDatabase;
		// Caps the page at db.pageCount; for example, currentPage 7 with pageCount 4 queries page
		// 4.
		int page = currentPage;
		if(page > db.pageCount){
			page = db.pageCount;
		}
		List<VodInfo> historyListVideos = new ArrayList<VodInfo>();
		// Turns the 1-based page into a 0-based one, so page 3 with pageSize 10 yields the limit "
		// 20,10": skip 20 rows, take 10.
		page--;
		//分页查询: 偏移量,每页条数
		String limit = " " + String.valueOf(page * db.pageSize) + "," + String.valueOf(db.pageSize);
		// No filter, so every history row is eligible, in the database's own column list and
		// ordering.
		Cursor cursor = db.db.query("history", db.columns, null, null, null, null, db.orderBy, limit);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				VodInfo info = new VodInfo();
				// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
				// so that row is skipped and the loop moves on.
				try{
					info.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
					info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					info.setPlaypath(cursor.getString(cursor.getColumnIndexOrThrow("playpath")));
					info.setVodType(cursor.getString(cursor.getColumnIndexOrThrow("vodtype")));
					info.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")));
					info.setAssets1(cursor.getString(cursor.getColumnIndexOrThrow("asserts1")));
					info.setLastAccessTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_access")));
					info.setLastEpisode(cursor.getInt(cursor.getColumnIndexOrThrow("last_episode")));
					info.setCurrentEpisode(cursor.getInt(cursor.getColumnIndexOrThrow("current_episode")));
					info.setPosition(cursor.getLong(cursor.getColumnIndexOrThrow("current_position")));
					historyListVideos.add(info);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		if(replace){
			if((historyGrid) != null){
				// A replace installs the new rows with a fresh adapter, next-page listener and
				// click listener.
				historyVideos = historyListVideos;
				historyGrid.setClipToPadding(false);
				historyGrid.setSelected(true);
				historyGrid.setSelector(new StateListDrawable());
				historyGrid.setMySelector(R.drawable.topic_focus);
				historyGrid.setMyScaleValues(1.1F, 1.06F);
				historyGrid.setDataAndViewPage(new VodHistoryGridAdapter(this), 
		        		new HistoryNextPageListener(this),
		        		R.layout.vod_history_gridview_item_layout, true);
				historyGrid.setOnItemClickListener(new HistoryItemClickListener(this));
			}
    	}else{
        	// An append adds the rows to the list already shown and tells the grid to refresh.
        	Logger.log(Log.VERBOSE, "ListVideos add before list size="+historyVideos.size());
        		if(historyVideos != null)
        			historyVideos.addAll(historyListVideos);
        		Logger.log(Log.VERBOSE, "ListVideos add after list size="+historyVideos.size());
        		historyGrid.notifyDataChanged();
    	}
    	// Labels change only when the stored total is nonzero. The page label uses the unclamped
    	// currentPage over pageCount, for example "2/4".
    	if(playlistDatabase != null && playlistDatabase.total != 0){
    		if(playlistDatabase.total != 0){
            	totalText.setText(String.valueOf(playlistDatabase.total));
        	}        
	        if(pageText != null){
	        	pageText.setText(currentPage + "/" + playlistDatabase.pageCount);
			}  
    	}
		// Returns false on every path.
		return false;
	}
}
