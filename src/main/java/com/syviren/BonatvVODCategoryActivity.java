/*
 * Shows one VOD category as a paged grid, listing either videos or playlists from VMSCoreService
 * according to searchType, which onCreate sets from the category id in the intent extras. onCreate
 * reads the extras, builds the category list and calls loadPage(null, true). loadPage builds the
 * query key and sort order and sends the search. Its callbacks either install a fresh adapter and
 * pager on the grid or append to the current list, then hand the returned Page to applyPageInfo.
 * The field pageInfo is shared by loading, retrying, resetting and the page label, and failed
 * loads are re-posted on the handler, whose pending work onDestroy removes.
 */
package com.syviren;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.widget.ListViewAdapter;

import app.crash.CrashHandler;
import app.util.Logger;

import b00li.vms.VMSCoreService;
import b00li.vms.listPlaylist.PlaylistInfo;
import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomGridView;
import b00li.widget.CustomListView;
import b00li.widget.MarqueenMessge;

import app.ui.PlaylistItemClickListener;
import app.ui.BaseActivity;
import app.ui.CategorySelectListener;
import app.ui.CategoryItemClickListener;
import app.ui.VodCategoryGridAdapter;
import app.ui.VodCategoryPager;
import app.ui.VodCategoryItemClickListener;
import app.ui.PlaylistGridAdapter;
import app.ui.VodCategoryLoggingPager;

import java.util.List;

/**
 * 视频分类页
 */
public class BonatvVODCategoryActivity extends BaseActivity{
	/**
	 * Grid that both search branches configure; if it is null when a replace result arrives, the
	 * result is dropped and only the returned page info is applied.
	 */
	public CustomGridView videoGrid;
	public BonatvApplication app;
	public CustomListView categoryList;
	public TextView totalText;
	public TextView pageText;
	public ImageButton backButton;
	public ImageButton searchButton;
	public int currentOffset = 0;
	/**
	 * Rows per page used only by updatePageLabel to map a grid position to a page; the page size
	 * sent to the server is pageInfo.pageSize, read from resources in onCreate.
	 */
	public int pageSize = 10;
	public List<VodInfo> videos;
	public int categoryId = -1;
	/**
	 * Base search key, taken from the intent and also shown as the title, onto which loadPage
	 * appends "|" and an extra term.
	 */
	public String keyword;
	//0: 搜索视频, 其它: 搜索播放列表
	public int searchType = 2;
	public VMSCoreService vmsService;
	/**
	 * Paging state passed into each search request; applyPageInfo replaces it with the Page object
	 * the callback returns.
	 */
	public VMSCoreService.Page pageInfo;
	public boolean sortByHot = false;
	public boolean sortByUpdate = false;
	public String lastSearchKey;
	public String[] categoryTitles;
	/**
	 * Created with the activity, so it is tied to the main thread's looper; retryLoad posts
	 * delayed reloads here and onDestroy clears them.
	 */
	public Handler handler = new Handler();
	public List<PlaylistInfo> playlists;
	public String latestEpisodeLabel = "";

	/**
	 * 加载视频或播放列表
	 * @param searchKey 附加的搜索关键字, 可为null
	 * @param replace true时替换列表内容, 否则加载下一页并追加
	 * @return 是否还有下一页
	 */
	public final boolean loadPage(final String searchKey , final boolean replace){
		// An append first advances to the next page, while a replace resends pageInfo as it
		// stands.
		if(!replace && pageInfo != null){
				pageInfo.pageNo = pageInfo.pageNo + 1;
		}
				// With keyword "Film" and searchKey "Action/Drama", only the part before the first
				// "/" is added, giving "Film|Action". A key with no "/" is appended whole, and so
				// is "Action/", because split drops trailing empty parts and leaves a single
				// element.
				String key = keyword;
				//如果有关键字
				if(searchKey != null && !searchKey.isEmpty()){
					//只取"/"之前的部分
					if(searchKey.split("/").length > 1){
						key += "|" + searchKey.split("/")[0];
					}else{
						key += "|" + searchKey;
					}
				}
			
				//排序方式
			String sortBy = null;
			// When both flags are set, update order wins because it is assigned last; with neither
			// set, sortBy stays null.
			if(sortByHot){
				sortBy = "totalhot desc";
			}
			if(sortByUpdate){
				sortBy = "updated_time desc";
			}
				//判断当前搜索类型
				if(searchType != 0){
					//搜索播放列表
					vmsService.searchPlayList(key, 2, sortBy, new VMSCoreService.IOnListPlaylistCallBack() {
						@Override
						public void onListPlaylist(List<PlaylistInfo> playlist, VMSCoreService.Page pageInfo) {
				        	// As onCreate sets searchType, every category other than 1 takes this
				        	// branch. Inside the callback the parameter pageInfo hides the field,
				        	// so applyPageInfo receives the server's Page.
				        	Logger.log(Log.VERBOSE, "search PlayList list size =" + playlist.size());
				        	// A replace makes the returned list the grid's data, with a new
				        	// playlist adapter and logging pager and the selection at item 0. An
				        	// append adds to the list already shown.
				        	if(replace){
				        		if(videoGrid != null){
				        			playlists = playlist;
									videoGrid.setClipToPadding(false);
									videoGrid.setSelected(true);
									videoGrid.setSelection(0);
									videoGrid.setSelector(android.R.color.transparent);
									videoGrid.setMySelector(R.drawable.topic_focus);
									videoGrid.setMyScaleValues(1.1F, 1.06F);
									videoGrid.setAdjustScrollHeight(true);
									videoGrid.setDataAndViewPage(new PlaylistGridAdapter(BonatvVODCategoryActivity.this), 
							        		new VodCategoryLoggingPager(BonatvVODCategoryActivity.this),
							        		R.layout.vod_category_gridview_item_layout, true);
									videoGrid.setOnItemClickListener(new PlaylistItemClickListener(BonatvVODCategoryActivity.this));
				        		}
				        	}else{
				        		appendPlaylists(BonatvVODCategoryActivity.this, playlist);
				        	}
				        	applyPageInfo(BonatvVODCategoryActivity.this, pageInfo);
						}
						@Override
						public void onError(Error err) {
							// A failed request is retried through retryLoad, which first undoes
							// the page advance of an append.
							Logger.log(Log.VERBOSE, "err =" + err.toString());
							//load videos fails 
							retryLoad(BonatvVODCategoryActivity.this, searchKey, replace);
						}
					}, pageInfo);
				}else{
					//search videos
					if(vmsService == null){
						// Only this branch restores a missing service; the playlist branch calls
						// vmsService as it is.
						vmsService = app.vmsService;
					}
					vmsService.searchVideos(key, 2, sortBy, new VMSCoreService.IOnListVideosCallBack() {
						@Override
						public void onListVideo(List<VodInfo> videosResult, VMSCoreService.Page pageInfo) {
							// Same steps as the playlist branch, but with the video adapter,
							// VodCategoryPager and the video click listener.
							if(replace){
								if(videoGrid != null){
									videos = videosResult;
									videoGrid.setClipToPadding(false);
									videoGrid.setSelected(true);
									videoGrid.setSelection(0);
									videoGrid.setSelector(android.R.color.transparent);
									videoGrid.setMySelector(R.drawable.topic_focus);
									videoGrid.setMyScaleValues(1.1F, 1.06F);
									videoGrid.setAdjustScrollHeight(true);
									videoGrid.setDataAndViewPage(new VodCategoryGridAdapter(BonatvVODCategoryActivity.this), 
											new VodCategoryPager(BonatvVODCategoryActivity.this),
											R.layout.vod_category_gridview_item_layout, true);
									videoGrid.setOnItemClickListener(new VodCategoryItemClickListener(BonatvVODCategoryActivity.this));
								}
							}else{
					        	appendVideos(BonatvVODCategoryActivity.this, videosResult);
							}
							applyPageInfo(BonatvVODCategoryActivity.this, pageInfo);
						}
						
						@Override
						public void onError(Error err) {
							Logger.log(Log.VERBOSE, "err =" + err.toString());
							retryLoad(BonatvVODCategoryActivity.this, searchKey, replace);
						}
					}, pageInfo);
				}
			
		// This runs as soon as the request is sent, not when it finishes, so it compares the page
		// just requested with the pageCount known before the reply. For example, pageNo 5 with
		// pageCount 5 returns false. If any of the three is null, the result is true.
		if(pageInfo != null && pageInfo.pageNo != null && pageInfo.pageCount != null){
			if(pageInfo.pageNo >= pageInfo.pageCount){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Stores the server's Page as the activity's paging state, even when total is -1; that value
	 * only skips the label updates. The page label is written only while its tag is null: a first
	 * call with pageNo 1 and pageCount 5 shows "1/10" and tags the view with 5, and later changes
	 * come from updatePageLabel.
	 */
	public static void applyPageInfo(BonatvVODCategoryActivity activity, VMSCoreService.Page pageInfo) {
		activity.pageInfo = pageInfo;
    	if(pageInfo != null && pageInfo.total != -1){
        	if(activity.totalText != null){
        		activity.totalText.setText(String.valueOf(activity.pageInfo.total));
        	}
        	if(activity.pageText != null && activity.pageText.getTag() ==  null){
        		activity.pageText.setText(activity.pageInfo.pageNo + "/" + activity.pageInfo.pageCount * 2);
        		activity.pageText.setTag(activity.pageInfo.pageCount);
        	}
    	}
	}
	/**
	 * Adds the next page in place to activity.videos and tells the grid to refresh.
	 */
	public static void appendVideos(BonatvVODCategoryActivity activity, List<VodInfo> list) {
		Logger.log(Log.VERBOSE, "ListVideos add before list size="+activity.videos.size());
        		if(activity.videos != null)
        			activity.videos.addAll(list);
        		Logger.log(Log.VERBOSE, "ListVideos add after list size="+activity.videos.size());
        		activity.videoGrid.notifyDataChanged();
	}
	/**
	 * Adds the next page in place to activity.playlists and tells the grid to refresh.
	 */
	public static void appendPlaylists(BonatvVODCategoryActivity activity, List<PlaylistInfo> list) {
		Logger.log(Log.VERBOSE, "ListPlayList add before list size="+activity.playlists.size());
        		if(activity.playlists != null)
        			activity.playlists.addAll(list);
        		Logger.log(Log.VERBOSE, "ListPlayList add after list size="+activity.playlists.size());
        		activity.videoGrid.notifyDataChanged();

	}
	/**
	 * 重试加载视频数据
	 * @param activity
	 * @param query
	 * @param replace
	 * @return
	 */
	public static boolean retryLoad(final BonatvVODCategoryActivity activity, final String query, final boolean replace) {
		// An append steps pageNo back, so the retry asks for the page that failed; it runs 3 s later,
		// until the screen is destroyed.
		if(!replace && activity.pageInfo != null){
			activity.pageInfo.pageNo = activity.pageInfo.pageNo - 1;
		}
		// The return value only says whether the Runnable was queued; the reload's own result is
		// discarded.
		return activity.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.loadPage(query, replace);
			}
		}, 3000);
	}
	/**
	 * Sets paging back to page 1 with a page count and total of 0, turns off both sort orders and
	 * empties both result lists in place before refreshing the grid. pageInfo must be non-null
	 * here; onCreate creates it.
	 */
	public static void resetResults(BonatvVODCategoryActivity activity) {
		activity.pageInfo.pageCount = 0;
		activity.pageInfo.pageNo = 1;
		activity.pageInfo.total =  0;
		activity.sortByHot = false;
    	activity.sortByUpdate = false;
    	activity.lastSearchKey=null;
    	if(activity.playlists != null)
    		activity.playlists.clear();
    	if(activity.videos != null)
    		activity.videos.clear();
    	if(activity.videoGrid != null)
    		activity.videoGrid.notifyDataChanged();
	}
	
	/**
	 * 更新分页数据
	 * @param firstVisible
	 */
	public static void updatePageLabel(BonatvVODCategoryActivity activity, int firstVisible) {
		// firstVisible is turned into a 1-based page using the field pageSize (10), not
		// pageInfo.pageSize. For example, firstVisible = 25 gives 25/10 + 1 = 3.
		int page =  firstVisible / activity.pageSize;
		if(firstVisible == 0){
			page = 1;
		}else{
			page++;
		}
		// The denominator is twice pageCount, the same form applyPageInfo writes.
		if(activity.pageText != null){
			activity.pageText.setText(String.valueOf(page)+"/"+activity.pageInfo.pageCount*2);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.install(this);
		setContentView(R.layout.activity_bonatv_vodcategory);
		//视频列表
		videoGrid = (CustomGridView)this.findViewById(R.id.gv_vod_list);
        TextView categoryTitle = (TextView)this.findViewById(R.id.tv_category_title);
        TextView page = (TextView)this.findViewById(R.id.tv_page_unit);
        TextView unit = (TextView)this.findViewById(R.id.tv_unit);        
        totalText = (TextView)this.findViewById(R.id.tv_total);
        pageText = (TextView)this.findViewById(R.id.tv_page);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras(); 
        
        // The extras must hold "syviren.keyword" and "syviren.cid", and cid must parse as an int, or
        // onCreate throws.
        keyword = extras.getString("syviren.keyword");
        categoryId = Integer.parseInt(extras.getString("syviren.cid"));
        
        categoryTitle.setText(keyword);
        Logger.log(Log.VERBOSE, "keyword=" + keyword + ",cid=" + categoryId);
        app = (BonatvApplication)this.getApplication();
        
        categoryTitle.setTypeface(app.getTypeface(false));
        pageText.setTypeface(app.getTypeface(false));
        totalText.setTypeface(app.getTypeface(false));        
        page.setTypeface(app.getTypeface(false));        
        unit.setTypeface(app.getTypeface(false));
        
        latestEpisodeLabel = getResources().getString(R.string.vod_category_content_latest_episode);
        // Category 1 lists videos; every other id keeps the default searchType of 2 and lists
        // playlists.
        if(categoryId == 1){
        	searchType = 0;
        }
        vmsService = app.vmsService;
        // New Page starting at page 1, with its size taken from resources; the first loadPage
        // sends this object.
        pageInfo = new VMSCoreService.Page();
        pageInfo.pageSize = getResources().getInteger(R.integer.page_size);
        pageInfo.pageNo = 1;
        try{
	        // An id outside 1 to 8 leaves categoryTitles null. Any exception while loading an
	        // array is printed and also leaves it null.
	        switch(categoryId){
	        	case 1: categoryTitles = getResources().getStringArray(R.array.category_second_title_film);break;
	        	case 2:categoryTitles = getResources().getStringArray(R.array.category_second_title_drama);break;
	        	case 3:categoryTitles = getResources().getStringArray(R.array.category_second_title_entertainment);break;
	        	case 4:categoryTitles = getResources().getStringArray(R.array.category_second_title_discover);break;
	        	case 5:categoryTitles = getResources().getStringArray(R.array.category_second_title_music);break;
	        	case 6:categoryTitles = getResources().getStringArray(R.array.category_second_title_child);break;
	        	case 7:categoryTitles = getResources().getStringArray(R.array.category_second_title_national);break;
	        	case 8:categoryTitles = getResources().getStringArray(R.array.category_second_title_endfilm);break;
	        }
	        
        }catch(Exception e){
        	e.printStackTrace();
        }
        //返回按钮
        backButton = (ImageButton)findViewById(R.id.ib_vod_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       
        
        //搜索按钮
        searchButton = (ImageButton)findViewById(R.id.ib_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.openActivity(BonatvSearchVideosActivity.class, null);
			}
		});

        categoryList = (CustomListView)this.findViewById(R.id.lv_category);
    	categoryList.setDivider(null);
        categoryList.setLoop(true);
    	categoryList.checkable = true;
    	categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	categoryList.setFocusableInTouchMode(true);
    	categoryList.itemSource = new CategorySelectListener(this);
    	categoryList.itemLayoutId = R.layout.category_item_layout;
    	categoryList.setAdapter(new ListViewAdapter(categoryList));
    	categoryList.setItemChecked(0, true);
    	categoryList.setOnItemClickListener(new CategoryItemClickListener(this));
		
        categoryList.requestFocus();
        
        // First load with no extra search term, replacing the empty grid.
        loadPage(null,true);
        marqueeMessage = (MarqueenMessge)this.findViewById(R.id.mm_category_message);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// Drops pending retries so that no reload runs on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
	}
	@Override
	public void onResume() {

		// Restores the service reference before resuming if it was cleared.
		if(vmsService==null)
			vmsService = app.vmsService;
		super.onResume();
	}
}
