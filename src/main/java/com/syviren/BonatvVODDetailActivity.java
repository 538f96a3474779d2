/*
 * Shows a detail screen for either a single video (type 1) or a playlist (type 2). It reads the
 * intent extras, fills the text panels and plays through an embedded P2PSPlayer; for playlists it
 * also lists episodes in a grid and in a floating list used in full screen. One Handler drives all
 * timed work: saving progress every 3 s, deferred seeks, hiding the float panel, the idle-timeout
 * check and the info-panel refresh, all routed through dispatchHandlerMessage and cleared in
 * onDestroy. Remote loads of video info, related videos and episodes go through VMSCoreService
 * callbacks, and each retries after 3 s on error. Play positions and played episode numbers are
 * kept in PlaylistDatabase, so a reopened title resumes where it stopped, and onCreate must run
 * first because it sets up the views, handler, session and service the other methods use.
 */
package com.syviren;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b00li.vms.VMSCoreService;
import b00li.vms.listPlaylist.PlaylistInfo;
import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomGridView;
import b00li.widget.GeneralListView;
import b00li.widget.MarqueenMessge;
import b00li.widget.MarqueenTextView;

import core.shared.util.helpers.TextMeasurer;

import app.crash.CrashHandler;
import app.license.LicenseManager;
import app.util.Logger;
import app.widget.FloatingDialog;

import app.model.PlaylistDatabase;
import app.ui.BaseActivity;
import app.ui.PlaySessionListener;
import app.ui.DetailCheckListener;
import app.ui.EpisodeClickListener;
import app.ui.EpisodesGridBinder;
import app.ui.EpisodesReadyTask;
import app.ui.FloatEpisodeClickListener;
import app.ui.FloatEpisodesBinder;
import app.ui.FloatEpisodesTouchListener;
import app.ui.InfoPanelTask;
import app.ui.MessageDialogCancelListener;
import app.ui.MessageDialogOkListener;
import app.ui.RelatedVideoClickListener;
import app.ui.RelatedVideosBinder;
import app.ui.RelatedVideosReadyTask;
import app.ui.GestureHelper;
import app.ui.VodDetailSwipeListener;
import app.ui.VodDetailTouchListener;
import org.apache.commons.lang3.builder.ToStringBuilder;

import app.miteza.remote.CodecInfo;
import app.miteza.remote.ErrorListener;
import app.miteza.remote.CompletionListener;
import app.miteza.remote.MiteZaRemote;
import app.miteza.remote.PlayerFileInfoHolder;

import com.syviren.user.LoginActivity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import p2psvideo.P2PSPlayer;

/**
 * Fields are public and the static helpers take the activity as a parameter; the app.ui listeners,
 * binders and tasks are all built with this activity.
 */
public class BonatvVODDetailActivity extends BaseActivity 
{
	public BonatvApplication app;
	public PlaylistDatabase playlistDb;
	public LicenseManager session;
	public VMSCoreService vmsService;
	public String vodHost;
    public String vodRtmfpHost;
	
	/**
	 * Single reusable message dialog; showDialogText replaces its text and resizes it to fit each
	 * message.
	 */
	public FloatingDialog msgDialog;
	
	/**
	 * Layout params saved when entering full screen and put back when leaving it; both stay null
	 * until the first switch to full screen.
	 */
	public RelativeLayout.LayoutParams savedPlayerParams = null;
	public RelativeLayout.LayoutParams savedPlayerViewParams = null;
	public RelativeLayout playerLayout = null;
	public RelativeLayout rightDetailLayout = null;
	public RelativeLayout episodesLayout = null;
	
	/**
	 * Episode list overlaid on the full-screen player; switchFull and onKeyDown show it only for
	 * playlists.
	 */
	public RelativeLayout floatEpisodesLayout = null;
	
	public TextView titleView,districtView,categoryView,actorView,ctimeView,descView;
	public LinearLayout relatedBox;

	public GeneralListView floatEpisodeList;
	public CustomGridView episodeGrid;

	/**
	 * Read from the intent's "type" extra in onCreate; loadEpisodes treats any value other than 1
	 * as a playlist, while onCreate only handles 1 and 2.
	 */
	public int type = 2; // 1:vod , 2:playlist 
	public VodInfo vodInfo;
	public PlaylistInfo playlistInfo;
	/**
	 * For a single video, the link id when the VodInfo has one, otherwise its own id; it keys the
	 * play_status row and the info request.
	 */
	public String vodId;
	/**
	 * The playlist's link id when set, otherwise its id; it keys play_status rows, played episodes
	 * and the episode listing.
	 */
	public String playlistId;
	
	/**
	 * Search keyword for related videos; loadEpisodes sets it to the second nav_list_item_name
	 * entry before searching.
	 */
	public String navName;
	/**
	 * From the "nav" extra; always shown as the category text and stored on fetched VodInfo
	 * objects.
	 */
	public String navTag;
	
	public boolean fullScreen = false;
	/**
	 * View that had focus before full screen, focused again when leaving it.
	 */
	public View focusedView = null;
	
	/**
	 * Playlist episodes as returned by listVideos; currentIndex points into this list, and -1
	 * means no episode is chosen yet.
	 */
	public List<VodInfo> vodList;
	/**
	 * Saved row for the current title: id, episode number, position and total episodes; playUrl
	 * resumes from it and reportPlayProgress keeps it current.
	 */
	public PlaylistDatabase.PlayStatus playStatus;
	/**
	 * Episode numbers shown as played, read by isEpisodePlayed; additions don't check for
	 * duplicates, so a number may appear more than once.
	 */
	public List<Integer> playedEpisodes;
	public int currentIndex = -1;
	public Controller controller;
	public Handler handler;

	/**
	 * Passed to session.start so only the first start in this activity carries the first-play
	 * flag.
	 */
	public boolean firstPlay = true;
	/**
	 * Taken from the license session clock in onCreate; isRecentlyCreated measures a title's age
	 * against it and falls back to the current time when it is zero.
	 */
	public long lastActiveTime = 0;
	/**
	 * Wall-clock milliseconds of the last key press; resetInfoPanel sets it to 0, and getIdleTime
	 * then restarts counting from the moment it is read.
	 */
	public long lastInteractionTime = 0;
	/**
	 * 4 hours, or 14400 s, of idle time before checkPlayTimeout stops playback; the warning
	 * marquee appears after 14340 s.
	 */
	public long maxPlayIdleSeconds = 60*60*4;
	public Button zoomInButton;
	/**
	 * Screen height minus the float panel height in pixels, e.g. 1080 - 240 = 840.
	 */
	public float floatPanelTop = 0;
	
	public P2PSPlayer player;
	public MarqueenTextView infoMarquee;
	
	/**
	 * Message codes for the activity handler, each handled in dispatchHandlerMessage;
	 * MSG_HIDE_FLOAT_PANEL is public so outside listeners can schedule it too.
	 */
	private static final int MSG_REPORT_PLAY_PROGRESS = 10013;
	private static final int MSG_SEEK_TO = 10014;
	public static final int MSG_HIDE_FLOAT_PANEL = 10015;
	private static final int MSG_TIMEOUT_CHECK = 10016;
	private static final int MSG_AUTO_HIDE_INFO_PANEL = 10017;
	/**
	 * From the "cid" extra, -1 when missing; cid 8 makes a playlist with no saved status start at
	 * its last episode.
	 */
	public int cid = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CrashHandler.install(this);
		setContentView(R.layout.activity_bonatv_detail);
		Logger.log(Log.WARN,"PPT1 BonatvVODDetailActivity oncreate");
		
		titleView = (TextView)findViewById(R.id.tv_detail_title);
		districtView = (TextView)findViewById(R.id.tv_district);
		categoryView = (TextView)findViewById(R.id.tv_category);
		descView = (TextView)findViewById(R.id.tv_description);
		actorView = (TextView)findViewById(R.id.tv_actor);
		ctimeView = (TextView)findViewById(R.id.tv_ctime);
		TextView districtLabelView = (TextView)findViewById(R.id.tv_district_label);
		TextView categoryLabelView = (TextView)findViewById(R.id.tv_category_label);
		TextView actorLabelView = (TextView)findViewById(R.id.tv_actor_label);
		TextView ctimeLabelView = (TextView)findViewById(R.id.tv_ctime_label);
		relatedBox = (LinearLayout) findViewById(R.id.ll_related_box);
		TextView hotTitleView = (TextView) findViewById(R.id.tv_hot_title);
		playerLayout = (RelativeLayout)findViewById(R.id.rl_player);
		rightDetailLayout = (RelativeLayout)findViewById(R.id.rv_right_detail_info);
		episodesLayout = (RelativeLayout)findViewById(R.id.rl_episodes);
		
		player = (P2PSPlayer)findViewById(R.id.p2p_player);
		// Inflated without a parent; initPlayer hands it to the player as its controller view,
		// sized to the screen width.
		controller = (Controller) LayoutInflater.from(BonatvVODDetailActivity.this).inflate(R.layout.controller, null);
		
		floatEpisodesLayout = (RelativeLayout)findViewById(R.id.rl_float_episodes);
		floatEpisodeList = (GeneralListView)findViewById(R.id.glv_list);
		
    	episodeGrid = (CustomGridView)findViewById(R.id.gv_detail_episodes);

    	floatPanelTop = getResources().getDisplayMetrics().heightPixels
    			- getResources().getDimension(R.dimen.vod_detail_float_episode_set_panel_height);// screen height - float panel height
		
		// Created on the UI thread, so all delayed work runs there; the anonymous class only
		// forwards to the static dispatcher.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				dispatchHandlerMessage(BonatvVODDetailActivity.this, msg);
			}
		};
		
		// Type, nav, cid and the "info" object all come from these extras.
		Bundle info = getIntent().getExtras();
		type = info.getInt("type");
		navTag = info.getString("nav");
		cid = info.getInt("cid", -1);
		
		app = (BonatvApplication) getApplication();
		session = app.licenseManager;
		playlistDb = app.playlistDatabase;
		// Session time rather than device time, so the "new" badge age is measured from the
		// license clock.
		lastActiveTime = session.clock.getTime2();
		
		titleView.setTypeface(app.getTypeface(true));
		districtLabelView.setTypeface(app.getTypeface(false));
		categoryLabelView.setTypeface(app.getTypeface(false));
		actorLabelView.setTypeface(app.getTypeface(false));
		ctimeLabelView.setTypeface(app.getTypeface(false));
		hotTitleView.setTypeface(app.getTypeface(false));
		
		vmsService = app.vmsService;

		infoMarquee = (MarqueenTextView) player.findViewById(R.id.stopVodeoInfo);
		infoMarquee.setVisibility(View.INVISIBLE);
		infoMarquee.setFocusToScroll(false);
		
		// When the application has no VMS service yet, it is built from the saved account's
		// product config; without a saved account the user is sent to login and this screen
		// closes.
		if(vmsService == null)
		{
			LicenseManager.AccountInfo acctinfo = session.loadAccount();
			if(acctinfo == null) {
				app.showMessage(R.string.user_mod_status_check_notfoud_msg, true);
				app.openActivity(LoginActivity.class, null);
				finish();
				return;
			}
			if(acctinfo.findCurrentProduct() != null)
			{
				String host = acctinfo.productConfig.optString("vms_host", "");
				String rtmfpHost = acctinfo.productConfig.optString("vms_rtmfp_host", "");
				String uId = acctinfo.productConfig.optString("vms_uid", "");
				String liveCid = acctinfo.productConfig.optString("vms_live_cid", "");
				String vodUid = acctinfo.productConfig.optString("vms_vod_uid","");
				String vodHost = acctinfo.productConfig.optString("vms_vod_host", "");
				String vodRtmfp = acctinfo.productConfig.optString("vms_vod_rtmfp", "");
				String referer = acctinfo.productConfig.optString("vms_referer", "");
				String hotCid = acctinfo.productConfig.optString("vms_hot_cid", "");
				String vodAd = acctinfo.productConfig.optString("vms_ad_asset", "");
				String msgStr = acctinfo.productConfig.optString("vms_marquee_text", "");
				
				// The service is kept only when initVmsService reports success; otherwise
				// vmsService stays null, and loadVideoInfo and the playlist branch of loadEpisodes
				// return early.
				if(app.initVmsService(uId, host, referer, rtmfpHost, vodUid, vodHost, vodRtmfp))
				{
					vmsService = app.vmsService;
					vmsService.setMarqueeMsg(msgStr);
				}
			}
		}

		// Message dialog without background dim; its OK button and cancel are handled by the
		// dialog listeners built with this activity.
		msgDialog = new FloatingDialog(this,R.layout.msg_dialog,false);
		msgDialog.clearBackgroundDim = true;
		Button okBtn = (Button)msgDialog.view.findViewById(R.id.buttonOK);
		okBtn.setOnClickListener(new MessageDialogOkListener(this));
		msgDialog.setBackgroundRes(0);
		msgDialog.onCancelListener = new MessageDialogCancelListener(this);
		
		// Listeners are installed only when none is set, and onDestroy clears both.
		if(session != null)
		{
			if(session.timeListener == null)
				session.timeListener = new DetailCheckListener(this);
			if(session.ownershipListener == null)
				session.ownershipListener = new PlaySessionListener(this);
		}
		// Any status other than NORMAL triggers a relogin and closes this screen; on EXPIRE the
		// saved account's cid is used, otherwise (or when that is null) the last cid.
		BonatvApplication.AuthStatus status = app.getAuthStatus();
		
		if(status != BonatvApplication.AuthStatus.NORMAL)
		{
			String cid = null; 					
			if(status == BonatvApplication.AuthStatus.EXPIRE)
			{
				cid = session.loadAccount().cid;
			}
			if(cid == null) cid = session.getLastCid();
			app.relogin(cid);
			finish();
		} else {
			// In the normal state the VOD hosts come from the product config before anything is
			// played.
			LicenseManager.AccountInfo account = session.loadAccount();
			setVodHosts(account.productConfig.optString("vms_vod_host", ""),account.productConfig.optString("vms_vod_rtmfp", ""));
		}
		
		// Single video: resolve the id, show metadata, load or create its play status, then start
		// playing at once.
		if(type == 1)
		{
			vodInfo = (VodInfo)info.getSerializable("info");
			Logger.log(Log.WARN,"oncreate vod:"+vodInfo);
			if(vodInfo != null && vodInfo.getLinkId() != null) vodId = vodInfo.getLinkId();
			else vodId = vodInfo.getId();
			fillDetailViews(vodInfo.getName(), vodInfo.getOrgin() , navTag , vodInfo.getActor(), vodInfo.getCreatedTime() , vodInfo.getDescription());
			if(vodId == null)
			{
				app.showMessage(R.string.vod_video_is_not_exists, true);
				finish();
				return;
			} 
			
			// An existing row only gets its thumbnail and last-played time refreshed; a new one
			// starts at episode 0, position 0.
			playStatus = playlistDb.getPlayStatus(vodId);
			if(playStatus != null)
			{
				playlistDb.updateLastPlayed(vodId, vodInfo.getThumbnail(), (new Date()).getTime());
			} else {
				playStatus = new PlaylistDatabase.PlayStatus();
				playStatus.id = vodId;
				playStatus.episodeNo = 0;
				playStatus.position = 0;
				playStatus.totalEpisode = 0;
				playlistDb.addPlayStatus(vodInfo);
			}
			// Playback starts right away here, so a saved position is resumed in playUrl.
			initPlayer(vodInfo.getPlaypath(), vodInfo.getName());
			loadVideoInfo(vodId, "video");

		} else if(type == 2) {
			
			// Playlist: the played list is read first, and playback waits for the episode list in
			// loadEpisodes.
			playlistInfo = (PlaylistInfo)info.getSerializable("info");
			Logger.log(Log.WARN,"oncreate play list:"+playlistInfo);
			
			if(playlistInfo != null && playlistInfo.getLinkId() == null) playlistId = playlistInfo.getId();
			else playlistId = playlistInfo.getLinkId();
			
			List<Integer> played = null;
			// Reads the comma-separated episodes_nos column of play_status directly, e.g. "1,2,5"
			// gives [1, 2, 5]; when no row exists, played stays null and becomes an empty list
			// below.
			Cursor cursor = playlistDb.db.query("play_status", null, "id = ?", new String[]{playlistId}, null, null, null);
			if(cursor.moveToFirst())
			{
				played = new ArrayList<Integer>();
				String episodeNos = cursor.getString(cursor.getColumnIndexOrThrow("episodes_nos"));
				if(episodeNos != null)
				{
					for(String no : episodeNos.split(","))
						played.add(Integer.parseInt(no));
				}
			}
			cursor.close();
			playedEpisodes = played;
			if(playedEpisodes != null)
			{
				Logger.log(Log.VERBOSE,"_playedEpisodes:"+playedEpisodes.size());
			} else {
				playedEpisodes = new ArrayList<Integer>();
			}
			
			fillDetailViews(playlistInfo.getName(), playlistInfo.getOrgin() , navTag ,playlistInfo.getActor(), playlistInfo.getCreatedTime() , playlistInfo.getDescription());
			loadVideoInfo(playlistId, "playlist");
			// Starts idle counting from now and begins the once-a-minute timeout loop.
			resetInfoPanel();
			checkPlayTimeout();
		}
		
		// Runs for both types: related videos for a single video, the episode list for a playlist.
		loadEpisodes();
		
		zoomInButton = (Button) findViewById(R.id.b_zoomin);
		// The zoom button toggles between the embedded and full-screen player.
		zoomInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFull(!fullScreen);
			}
		});

		marqueeMessage = (MarqueenMessge) findViewById(R.id.mm_detail_message);
		// The session user agent depends on whether the device is detected as a TV box.
		if(player != null) session.userAgent = P2PSPlayer.isTVBox(this) ? "android-tvbox" : "android-phone";
	}
	
	/**
	 * Routes each handler message to its method; it is static with the activity passed in, and
	 * unknown codes are ignored.
	 */
	public static void dispatchHandlerMessage(BonatvVODDetailActivity activity, Message msg)
	{
		switch(msg.what)
		{
		case MSG_SEEK_TO:
			// arg1 carries the target position set by seekTo.
			activity.seekTo(msg.arg1);
			break;
		case MSG_REPORT_PLAY_PROGRESS:
			activity.reportPlayProgress();
			break;
		case MSG_HIDE_FLOAT_PANEL:
			// Hiding the float panel hands focus back to the player so keys reach it again.
			if(activity.floatEpisodesLayout != null) activity.floatEpisodesLayout.setVisibility(View.GONE);
			activity.player.requestFocus();
			break;
		case MSG_AUTO_HIDE_INFO_PANEL:
			// Repeats every 3 s, each time posting InfoPanelTask 500 ms later, until onDestroy
			// removes it.
			activity.handler.postDelayed(new InfoPanelTask(activity), 500);
			activity.handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_INFO_PANEL, 3000);
			break;
		case MSG_TIMEOUT_CHECK:
			activity.checkPlayTimeout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Detaches the session listeners, stops and clears the player, and drops every pending handler
	 * message and runnable, which ends all retry and repeat loops.
	 */
	@Override
	public void onDestroy() 
	{
		Logger.log(Log.WARN,"PPT1 BonatvVODDetailActivity ondestroy");
		if(session != null)
		{
			session.timeListener = null;
			session.ownershipListener = null;
		}
		if(player != null)
		{
			player.stop();
			player.clear();
		}

		if(msgDialog != null) msgDialog.dismissDialog();
		handler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}


	
	/**
	 * Switches between the embedded player and full screen by swapping layout params and hiding or
	 * showing the side panels.
	 */
	public void switchFull(boolean full)
	{
		if(full)
		{
			// Saved before being replaced, so leaving full screen restores the exact embedded size
			// and position.
			savedPlayerParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
			savedPlayerViewParams = (RelativeLayout.LayoutParams)player.getLayoutParams();

			player.setFocusable(true);

			focusedView = getCurrentFocus();
			if(rightDetailLayout != null) rightDetailLayout.setVisibility(View.GONE);

			if(episodesLayout != null) episodesLayout.setVisibility(View.GONE);

			// Only playlists get the floating episode panel. It is focused on the playing item and
			// hidden again 5 s after it shows or after the last key in it.
			if(floatEpisodesLayout != null && type == 2)
			{
				floatEpisodesLayout.setVisibility(View.VISIBLE);
				floatEpisodeList.requestFocus();
				if(currentIndex != -1) floatEpisodeList.selectPosition(currentIndex,true);
				scheduleFloatPanelHide(5000);
			} else {
				floatEpisodesLayout.setVisibility(View.GONE);
				player.requestFocus();
			}

			// Full-size params anchored to the top left, shared by the player layout and the
			// player view.
			RelativeLayout.LayoutParams fullParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			fullParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			fullParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			playerLayout.setLayoutParams(fullParam);

			player.setBackgroundColor(Color.BLACK);
			player.setLayoutParams(fullParam);
			player.showController(true);
			fullScreen = true;
			
			// Gesture handling is created on the first full-screen entry and kept afterwards.
			if(gestureHelper == null) {
				gestureHelper = new GestureHelper(BonatvVODDetailActivity.this, new VodDetailSwipeListener(this));
				gestureDetector = new GestureDetector(BonatvVODDetailActivity.this, gestureHelper);
				player.setOnTouchListener(new VodDetailTouchListener(this));
			}
		} else {
			// Restores only what was saved; if this runs before any full-screen entry, the layout
			// params stay unchanged.
			player.showController(false);
			player.setFocusable(false);
			if(floatEpisodesLayout != null) floatEpisodesLayout.setVisibility(View.INVISIBLE);
			if(savedPlayerParams != null) playerLayout.setLayoutParams(savedPlayerParams);
			if(savedPlayerViewParams != null) player.setLayoutParams(savedPlayerViewParams);
			if(rightDetailLayout != null) rightDetailLayout.setVisibility(View.VISIBLE);
			if(episodesLayout != null) episodesLayout.setVisibility(View.VISIBLE);

			fullScreen = false;
			if(focusedView != null) {
				focusedView.requestFocus();
			}
		}
		// Both directions reset the aspect ratio with -1.0, the same value playUrl uses.
		player.setDisplayAspectRatio(-1.0);
	}
	
	public GestureHelper gestureHelper;
	public GestureDetector gestureDetector;
	
	/**
	 * Input for playUrl: title for the controller, stream url, streamer host and the P2P flag.
	 */
	public static class PlayParams {
		public String title;
		public String url;
		public String streamer;
		public boolean allowP2P;
	}
	
	/**
	 * Builds the url as vodHost + playpath + ".json?type=vod", e.g. host "H/" and path "a/b" give
	 * "H/a/b.json?type=vod"; P2P is always off and the streamer is vodRtmfpHost, so setVodHosts
	 * must have run first.
	 */
	public final PlayParams buildPlayParams(String playpath, String title) {
		PlayParams params = new PlayParams();
		params.title = title;
		params.allowP2P = false;
		params.streamer = vodRtmfpHost;
		params.url = vodHost + playpath + ".json?type=vod";
		return params;
	}
	
	/**
	 * Starts a stream unless the account is a trial, then either seeks to the saved position or
	 * starts progress reporting.
	 */
	public final void playUrl(PlayParams params)
	{
		if(player.isExpensiveNetwork()) Toast.makeText(BonatvVODDetailActivity.this,R.string.using_expensive_network, Toast.LENGTH_SHORT).show();
		// A "trial" flag in the product config blocks playback with a dialog and restores the
		// player background; a parse failure is only logged and playback goes on.
		boolean durationLimited = false;
		if(session != null) {
			LicenseManager.AccountInfo accountInfo = session.loadAccount();
			if(accountInfo != null)
			{
				try {
					if(accountInfo.productConfig != null && accountInfo.productConfig.has("trial")) {
						durationLimited = accountInfo.productConfig.getBoolean("trial");
					}
				} catch (Exception e) {
					Logger.log(Log.ERROR,e.toString());
				}
			}
		}
		if(durationLimited) {
			showDialogText(R.string.vod_detail_play_no_license_text);
			player.setBackgroundResource(R.drawable.player_bg);
			return;
		}
		// The player is fully reset before each file, so calling this on an episode change
		// replaces the current stream.
		player.stop();
		player.clear();
		player.enableDebugKey(true);
		player.setDisplayAspectRatio(-1.0);
		player.setupPlayPolicy(params.allowP2P);
		player.traditionalMode = traditionalMode;
		// The license session is started with the first-play flag, which is then cleared for later
		// calls.
		if(session != null) session.start(firstPlay);
		firstPlay = false;
		String video_codec = "";
		try
		{
			video_codec = CodecInfo.getVideoCodecs(true);
		} catch (Throwable t){
		}
		
		PlayerFileInfoHolder.FileInfo finfo = player.getCurrentFileInfo();
		Logger.log(Log.WARN,"PPT1 "+(finfo != null ? "prev file"+ToStringBuilder.reflectionToString(finfo)  : "prev file is null"));
		Logger.log(Log.VERBOSE,"Url: "+params.url);
		Logger.log(Log.VERBOSE,"Streamer: "+params.streamer);
		// JSON config passed with the file: buffer length 45000, the referer string resource and
		// the codec list.
		String configString = "{\"buffer_length\": 45000, \"referer\": \""+getResources().getString(R.string.referer)+"\""+", \"video_codecs\": \""+video_codec+"\"}";
		PlayerFileInfoHolder playerHolder = app.playerHolder;
		if(playerHolder != null)
		{
			MiteZaRemote remote = playerHolder.remote;
			if(remote != null)
			{
				try {
					remote.setAllowP2P(params.allowP2P);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// The rtmfp_on preference defaults to true when unset or when the preferences are
			// missing.
			boolean isRtmfpOn = true;
			SharedPreferences preferences = this.application.preferences;
			if(preferences != null)
			{
				isRtmfpOn = preferences.getBoolean("rtmfp_on", true);
			}
			Logger.log(Log.INFO,"allow rtmfp get:"+isRtmfpOn);
			MiteZaRemote rtmfpRemote = app.playerHolder.remote;
			if(rtmfpRemote != null)
			{
				try {
					rtmfpRemote.setAllowRtmfpGet(isRtmfpOn);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		// The file is added and resumed before the seek below, because seekTo waits for the player
		// to become ready.
		player.addFile(params.url, params.streamer, configString, 0, -1, -1, 0);
		player.resume();
		controller.setTitle(params.title);
		// A saved status seeks only when its id matches this playlist or video and its position is
		// non-zero; a zero position returns here and leaves reporting to the loop started by
		// onResume. Without a status, reporting starts 3 s later.
		if(playStatus != null)
		{
			long position;
			if(playStatus.id.equals(playlistId))
			{
				Logger.log(Log.VERBOSE,"last play position:"+playStatus.position+",episode no:"+playStatus.episodeNo);
				position = playStatus.position;
				if(position == 0) return;
			} else {
				if(!playStatus.id.equals(vodId)) return;
				Logger.log(Log.VERBOSE,"play film last play position:"+playStatus.position);
				position = playStatus.position;
				if(position == 0) return;
			}
			seekTo((int)position);
		} else {
			handler.removeMessages(MSG_REPORT_PLAY_PROGRESS);
			handler.sendEmptyMessageDelayed(MSG_REPORT_PLAY_PROGRESS, 3000);
		}
	}

	/**
	 * Sets up the shared episode grid for related-video posters: focus drawable, 1.2/1.1 scale,
	 * right padding and zero right margin, then binds the list; follow-up work runs 100 ms later
	 * through RelatedVideosReadyTask.
	 */
	public static void showRelatedVideos(BonatvVODDetailActivity activity, List<VodInfo> list) 
	{
		Logger.log(Log.VERBOSE, "dataAdapterRelated excute");
		CustomGridView episodeGrid = activity.episodeGrid;
		if(episodeGrid != null)
		{
			episodeGrid.setClipToPadding(false);
			episodeGrid.setSelected(true);
			episodeGrid.setSelection(0);
			episodeGrid.setSelector(android.R.color.transparent);
			episodeGrid.setMySelector(R.drawable.topic_focus);
			episodeGrid.setMyScaleValues(1.2f, 1.1f);

			float padding = activity.getResources().getDimension(R.dimen.vod_detail_listview_padding_right);
			episodeGrid.setPadding(episodeGrid.getPaddingLeft(),episodeGrid.getPaddingTop(), (int)padding, episodeGrid.getPaddingBottom());
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) episodeGrid.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, 0, lp.bottomMargin);
            
			episodeGrid.setDataAndView(new RelatedVideosBinder(activity,list), R.layout.detail_related_gridview_item_layout);
			episodeGrid.setOnItemClickListener(new RelatedVideoClickListener(activity));
			
			activity.handler.postDelayed(new RelatedVideosReadyTask(activity), 100);
		}
	}
	
	/**
	 * The search uses navName, which loadEpisodes sets before calling, sorted by "totalhot desc"
	 * with Page(7); results fill the grid through showRelatedVideos.
	 */
	public final void loadRelatedVideos(final String keyword)
	{
		vmsService.searchVideos(navName, 2,"totalhot desc",new VMSCoreService.IOnListVideosCallBack() 
		{
			@Override
			public void onListVideo(List<VodInfo> videos, VMSCoreService.Page nextPage) {
				showRelatedVideos(BonatvVODDetailActivity.this, videos);
			}
			
			@Override
			public void onError(Error error) 
			{
				// Errors retry after 3 s, until the screen is destroyed.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadRelatedVideos(keyword);
					}
				}, 3000);
			}
		}, new VMSCoreService.Page(7));
	}
	
	/**
	 * For a single video, fills the grid with related videos; for a playlist, lists its episodes,
	 * picks the starting episode, records it as played and starts it.
	 */
	public final void loadEpisodes()
	{
		 
		if(type == 1)
		{
			if(relatedBox != null) relatedBox.setVisibility(View.VISIBLE);

			navName = getResources().getStringArray(R.array.nav_list_item_name)[1];
			loadRelatedVideos(null);
			float verticalSpacing = getResources().getDimension(R.dimen.vod_detail_bootom_gv_vertical_margin);
			episodeGrid.setVerticalSpacing((int)verticalSpacing);
		} else {
			
			if(relatedBox != null) relatedBox.setVisibility(View.GONE);
			
			float verticalSpacing = getResources().getDimension(R.dimen.vod_detail_gvi_margin_top);
			episodeGrid.setVerticalSpacing((int)verticalSpacing);
			
			// Without a VMS service nothing loads and no retry is scheduled.
			if(vmsService == null) return;
			vmsService.listVideos(playlistId, "video", new VMSCoreService.IOnListVideosCallBack() {
				@Override
				public void onListVideo(List<VodInfo> videos, VMSCoreService.Page nextPage) 
				{
					if(episodeGrid != null && videos != null)
					{
						vodList = videos;
						// Episode items use an empty selector, no focus drawable and no scaling,
						// unlike the related-video layout.
						episodeGrid.setSelector(new StateListDrawable());
						episodeGrid.setClipToPadding(false);
						episodeGrid.setSelected(true);
						episodeGrid.emptyMySelector();
						episodeGrid.setMyScaleValues(1.0f, 1.0f);
						float padding = getResources().getDimension(R.dimen.vod_detail_content_desc_margin_top);
						episodeGrid.setPadding(episodeGrid.getPaddingLeft(),episodeGrid.getPaddingTop(), (int)padding, episodeGrid.getPaddingBottom());
						
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) episodeGrid.getLayoutParams();
						int margin = (int) getResources().getDimension(R.dimen.vod_detail_listview_margin_right);
	                    lp.setMargins(lp.leftMargin, lp.topMargin, margin, lp.bottomMargin);
						episodeGrid.setDataAndView(new EpisodesGridBinder(BonatvVODDetailActivity.this), R.layout.vod_detail_gridview_item_layout);
						episodeGrid.setOnItemClickListener(new EpisodeClickListener(BonatvVODDetailActivity.this));
						
						// The start index is the saved episode number's position when a status row
						// exists, otherwise the last item for cid 8 or the first item. E.g. with
						// numbers [10, 9, 8] and saved episode 9, index 1 is chosen; if no episode
						// matches, index 0 is used.
						if(vodList.size() > 0)
						{
							if(cid == 8) currentIndex = vodList.size()-1;
							else currentIndex = 0;
							
							playStatus = playlistDb.getPlayStatus(playlistId);
							VodInfo info = null;
							if(playStatus != null)
							{
								int index = 0;
								int episodeNo = playStatus.episodeNo;
								for(int i=0;i<videos.size();i++)
								{
									if(videos.get(i).getNo() == episodeNo)
									{
										index = i;
										break;
									}
								}
								currentIndex = index;
								
								playlistDb.updateLastPlayed(playlistId, playlistInfo.getAssets1(), (new Date()).getTime());
								info = vodList.get(currentIndex);
							} else {
								// New playlist: it is stored as a VodInfo with the chosen episode
								// at position 0, and totalEpisode comes from getLastEpisode.
								VodInfo saveInfo = playlistInfo.toVodInfo();
								
								info = vodList.get(currentIndex);
								saveInfo.setCurrentEpisode(info.getNo());
								saveInfo.setPosition(0);
								
								playStatus = new PlaylistDatabase.PlayStatus();
								playStatus.id = playlistId;
								playStatus.episodeNo = info.getNo();
								playStatus.position = 0;
								playStatus.totalEpisode = saveInfo.getLastEpisode();
								playlistDb.addPlayStatus(saveInfo);
							}
							
							// The starting episode goes into the database played list every time;
							// in memory it is appended only when the list already exists.
							boolean playRecorded = playlistDb.addPlayedEpisode(playlistId, playStatus.episodeNo);
							
							
							if(playedEpisodes != null) playedEpisodes.add(playStatus.episodeNo);
							else {
								playedEpisodes = new ArrayList<Integer>();
							}
							if(!playRecorded)
								Logger.log(Log.ERROR,"click item insert played episode failed playlist id:"+playlistId+",episode no:"+playStatus.episodeNo);
							
							Logger.log(Log.VERBOSE,"_lastIndex:"+currentIndex);
							
							// Playback starts only after the episode list has arrived, since the
							// play path comes from the chosen episode.
							initPlayer(info.getPlaypath(), info.getName());
						}
						
						// The grid selection follows currentIndex so the playing episode is the
						// one highlighted.
						episodeGrid.setSelection(currentIndex);
						
						handler.postDelayed(new EpisodesReadyTask(BonatvVODDetailActivity.this), 100);
						
						if(floatEpisodeList != null && vodList != null)
						{
							FloatEpisodesBinder binder = new FloatEpisodesBinder(BonatvVODDetailActivity.this);

								// The float list adapter is installed once. Later loads keep the
								// first binder and only replace the click, touch and key listeners.
								if(floatEpisodeList.listAdapter != null)
								{
									Logger.log(Log.ERROR,"recycler view only setViewAndData once!");
								} else {
									floatEpisodeList.itemLayoutId = R.layout.vod_detail_float_episodes_item_layout;
									floatEpisodeList.itemBinder = binder;
									floatEpisodeList.listAdapter = floatEpisodeList.new ItemAdapter();
									floatEpisodeList.setAdapter(floatEpisodeList.listAdapter);
								}
							
							floatEpisodeList.setOnItemClickListener(new FloatEpisodeClickListener(BonatvVODDetailActivity.this));
							floatEpisodeList.setOnTouchListener(new FloatEpisodesTouchListener(BonatvVODDetailActivity.this));
							// Any key in the float list pushes the hide back to 5 s and returns
							// false, so the list still handles the key.
							floatEpisodeList.setOnKeyListener(new View.OnKeyListener() {
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									scheduleFloatPanelHide(5000);
									return false;
								}
							});
						}
					}
						
				}
				
				@Override
				public void onError(Error error) {
					Logger.log(Log.ERROR,"load episode");
					// Errors reload the episodes after 3 s, until the screen is destroyed.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadEpisodes();
						}
					}, 3000);
				}
			}, null);
		}
	}
	
	/**
	 * A non-empty host from the config wins and is pushed into the service; a null or empty one
	 * takes the service's current host instead. The RTMFP host follows the same rule.
	 */
	public final void setVodHosts(String host, String rtmfpHost) {

		if(host != null && !host.isEmpty()) {
			vodHost = host;
			vmsService.setVodHost(vodHost);
		} else {
			vodHost = vmsService.getVodhost();
		}
		if(rtmfpHost != null && !rtmfpHost.isEmpty()) {
			vodRtmfpHost = rtmfpHost;
			vmsService.setVodRtmfphost(vodRtmfpHost);
		} else {
			vodRtmfpHost = vmsService.getVodRtmfpHost();
		}
	}
	
	/**
	 * Sets up the player's loading, controller and pausing views plus its click, error and
	 * completion handlers, then plays playpath when it is non-null; each call replaces the
	 * handlers.
	 */
	public final void initPlayer(String playpath,String videoName)
	{
		Logger.log(Log.WARN,"initPlayer playpath:"+playpath+",title:"+videoName);
		player.setVisibility(View.VISIBLE);
		player.handleKey = true;

		player.enableDebugKey(true);
		
		// Hosts are refreshed from the account only when it has a current product.
		LicenseManager.AccountInfo info = session.loadAccount();
		if(info != null)
		{
			if(info.findCurrentProduct() != null)
			{
				setVodHosts(info.productConfig.optString("vms_vod_host", ""),info.productConfig.optString("vms_vod_rtmfp", ""));
			}
		}

        DisplayMetrics dm = getResources().getDisplayMetrics();
 
        ImageView loading = (ImageView)LayoutInflater.from(this).inflate(R.layout.loading, null); 
		AnimationDrawable loadingAnimation = (AnimationDrawable)loading.getDrawable();
		// Show the loading view while openning the remote streaming
		player.setLoadingView(loading, 0, 0);
		loadingAnimation.start();
		
		float controllerHeight = getResources().getDimension(R.dimen.vod_detail_player_controller_height);
		// The controller spans the screen width with the height from the
		// vod_detail_player_controller_height dimension.
		player.setControllerView(controller, dm.widthPixels, (int)controllerHeight, 0, false);
		
		player.enableStatusText(false);
		controller.setAllowShowController(true);
		ImageView pausingView = new ImageView(this);
		pausingView.setImageResource(R.drawable.pausing);
		player.setPausingView(pausingView, 0, 0);
		// The first tap enters full screen; in full screen a tap toggles play/pause when the
		// controller is up, otherwise it shows the controller.
		player.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (!fullScreen) 
					switchFull(true);
				else 
				{
					if (player.showController()) 
					{
						togglePlayPause();
					} else 
						player.showController(true);
				}
			}
		});
		player.setOnPlayError(new ErrorListener()
		{
			@Override
			public void onError(Exception exception, String reason)
			{
				Logger.log(Log.VERBOSE,"Message:"+reason);
				app.showMessage(R.string.vod_detail_play_video_error_text, true);
			}
		});

		// Single videos, and a playlist at index 0, leave full screen and stop there. Otherwise
		// playback moves to the previous index, e.g. from 3 to 2: the icons move, item 2 plays
		// from position 0, and its number is saved as the current episode.
		player.setOnCompletionListener(new CompletionListener()
		{
			@Override
			public void onComplete() {
				
				if(type == 1 || currentIndex == 0)
				{
					switchFull(false);
					return;
				}
				
				Logger.log(Log.VERBOSE,"before lastIndex:"+currentIndex);
				
				setEpisodeIconVisible(BonatvVODDetailActivity.this, currentIndex, false);
				if(fullScreen) setFloatEpisodeIconVisible(BonatvVODDetailActivity.this, currentIndex, false);
				
				VodInfo info = null;
				if((--currentIndex) >= 0 && vodList.size() > currentIndex)
				{
					if(playStatus != null) playStatus.position = 0;
					info = vodList.get(currentIndex);
					
					playUrl(buildPlayParams(info.getPlaypath(), info.getName()));
					
					if(!playlistDb.addPlayedEpisode(playlistId, info.getNo())) 
						Logger.log(Log.ERROR,"OnCompletionListener insert played episode failed playlist id:"+playlistId+",episode no:"+info.getNo());
				}
				
				// The newly reached item gets the played background and is added to the in-memory
				// played list.
				View v = episodeGrid.getViewByPosition(currentIndex);
				if(info != null) playedEpisodes.add(info.getNo());
				if(v != null) v.setBackgroundResource(R.drawable.vod_detail_episodes_item_played_bg);
				
				setEpisodeIconVisible(BonatvVODDetailActivity.this, currentIndex, true);
				if(fullScreen) setFloatEpisodeIconVisible(BonatvVODDetailActivity.this, currentIndex, true);
				
				Logger.log(Log.VERBOSE,"after lastIndex:"+currentIndex);
				
				if(playlistDb == null) return;
				if(info != null) playStatus.episodeNo = info.getNo();
				
				// The stored position is 0 because the next episode starts from the beginning.
				playlistDb.updatePlayStatus(playlistId,playStatus.totalEpisode,playStatus.episodeNo,0);
			}
		});
		
		if(playpath != null)
			playUrl(buildPlayParams(playpath, videoName));
	}
	
	/**
	 * Saves the player position every 3 s while the player is ready and retries every 1 s
	 * otherwise; each call schedules the next, and onPause removes the pending message. Single
	 * videos save only positive positions, with total and episode set to 0, while playlists save
	 * total, episode and position.
	 */
	public final void reportPlayProgress() 
	{
		int position = 0;
		if ( player != null && player.ready()) 
		{
			position = player.currentPosition();
			if(type == 1) 
			{
				playStatus.position = position;
				
				if(position > 0) playlistDb.updatePlayStatus(vodId, 0,0,position);
			} else {
				playStatus.position = position;
				playlistDb.updatePlayStatus(playlistId, 
						playStatus.totalEpisode,
						playStatus.episodeNo,
						playStatus.position);
			}
			handler.sendEmptyMessageDelayed(MSG_REPORT_PLAY_PROGRESS, 3000);
		} else
			handler.sendEmptyMessageDelayed(MSG_REPORT_PLAY_PROGRESS, 1000);
	}
	
	/**
	 * Null arguments leave the previous text in place, so a partial VodInfo from loadVideoInfo
	 * only overwrites the fields it has.
	 */
	public final void fillDetailViews(String title, String orgin,String category,
			String actor, String ctime,String desc) 
	{
		if(titleView != null && title != null) 
			titleView.setText(title);
		if(districtView != null && orgin != null) 
			districtView.setText(orgin);
		if(categoryView != null && category != null) {
			categoryView.setText(category);
		}
		if(actorView != null && actor != null) 
			actorView.setText(actor);
		
		if(ctimeView != null && ctime != null) 
			ctimeView.setText(ctime);
		
		if(descView != null && desc != null) 
			descView.setText(desc);
	}
	
	/**
	 * Shows the dialog sized to its message, e.g. text 300 px wide with a 20 px margin gives a
	 * width of 300 + 60 = 360.
	 */
	public final void showDialogText(int messageResId)
	{
		if(msgDialog == null) return;
		TextView messageView = (TextView)msgDialog.view.findViewById(R.id.dialog_msg_text);
		
		messageView.setText(messageResId);
		String message = getResources().getString(messageResId);
		// Width is the measured text width plus three times dialog_tv_margin_left. Nothing is shown
		// unless it is positive.
		int width = (int)(TextMeasurer.measureTextWidth(messageView,message) + getResources().getDimension(R.dimen.dialog_tv_margin_left) * 3);
		
		if(width > 0) msgDialog.showDialog(width);
	}
	
	/**
	 * Every key press, before any routing, clears the idle time and hides the info marquee.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			resetInfoPanel();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Back in full screen first closes the float panel, then leaves full screen, consuming the key
	 * each time.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK && fullScreen) {
			
			if(floatEpisodesLayout.getVisibility() == View.VISIBLE) {
				floatEpisodesLayout.setVisibility(View.GONE);
				player.requestFocus();
				return true;
			}
				
			switchFull(false);
			return true;
		}
		
		// In full screen, up/down opens the float panel for playlists and center/enter toggles
		// play/pause or shows the controller. Volume keys go to the player only when it lacks
		// focus, and other keys go to the float list when it is visible, otherwise to the
		// controller.
		if(fullScreen) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
				if(type != 2) break;
				floatEpisodesLayout.setVisibility(View.VISIBLE);
				if(currentIndex != -1) floatEpisodeList.selectPosition(currentIndex,true);
				scheduleFloatPanelHide(5000);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if(player.showController()) togglePlayPause();
				else  player.showController(true);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(player.isFocused()) return false;
				else return player.onKeyDown(keyCode, event);
			default:
				if(floatEpisodesLayout.getVisibility() == View.VISIBLE) {
					super.onKeyDown(keyCode, event);
					scheduleFloatPanelHide(5000);
					break;
				}
				controller.onKeyDown(keyCode, event);
				break;
			}
		}
		
		// Paths that reach here record the key time before the default handling runs.
		lastInteractionTime = (new Date()).getTime();
		Logger.log(Log.VERBOSE,"KeyCode="+event.getKeyCode());
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows or hides iv_icon on the grid item at index; returns false when the grid is missing,
	 * the index is -1 or the item view isn't available, and true otherwise, even when the item has
	 * no icon.
	 */
	public static boolean setEpisodeIconVisible(BonatvVODDetailActivity activity, int index,boolean visible)
	{
		if(activity.episodeGrid == null || index == -1) return false;
		View view = activity.episodeGrid.getViewByPosition(index);
		if(view == null) return false;
    	View iconView = view.findViewById(R.id.iv_icon);
    	if(iconView != null)
    	{
	    	if(visible) iconView.setVisibility(View.VISIBLE);
	    	else iconView.setVisibility(View.GONE);
    	}
    	return true;
	}
	
	/**
	 * Same for the float list, where the icon is the row's second child and is hidden with
	 * INVISIBLE so the row keeps its space.
	 */
	public static boolean setFloatEpisodeIconVisible(BonatvVODDetailActivity activity, int index,boolean visible)
	{
		if(activity.floatEpisodeList == null || index == -1) return false;
		GeneralListView.ItemAdapter.ItemHolder holder = (GeneralListView.ItemAdapter.ItemHolder) activity.floatEpisodeList.getItemHolder(index,false);
		if(holder == null) return false;
		View rowView = holder.rowView;
		if(rowView == null) return false;
		ImageView iconView = (ImageView)((ViewGroup)rowView).getChildAt(1);
		if(iconView != null)
		{
	    	if(visible) iconView.setVisibility(View.VISIBLE);
	    	else iconView.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	
	// true when the "yyyy-MM-dd" date lies less than 7 days before the last active time
	public static boolean isRecentlyCreated(BonatvVODDetailActivity activity, String createdTime)
	{
		if(createdTime != null && createdTime != "")
		{
			// An unparseable date counts as 100 days old; e.g. a date 3 days before lastActiveTime
			// gives 3, which returns true, and a later date gives a negative count, which is also
			// true.
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(createdTime, new ParsePosition(0));
			Date now = activity.lastActiveTime == 0 ? new Date() : new Date(activity.lastActiveTime);
			int days = date == null ? 100 : (int)((now.getTime() - date.getTime()) / DateUtils.DAY_IN_MILLIS);
			if(days < 7) return true;
		}
		return false;
	}
	
	/**
	 * Linear scan of playedEpisodes; returns false when the list is null.
	 */
	public static boolean isEpisodePlayed(BonatvVODDetailActivity activity, int episode)
	{
		List<Integer> played = activity.playedEpisodes;
		if(played == null) return false;
		for(Integer no : played)
		{
			if(no.intValue() == episode) return true;
		}
		return false;
	}
	
	/**
	 * Static entry points that forward to the instance loaders, for callers holding only the
	 * activity.
	 */
	public static void requestVideoInfo(BonatvVODDetailActivity activity, String videoId, String type)
	{
		activity.loadVideoInfo(videoId, type);
	}
	
	public static void requestRelatedVideos(BonatvVODDetailActivity activity, String keyword)
	{
		activity.loadRelatedVideos(keyword);
	}
	
	public static void hideInfoPanel(BonatvVODDetailActivity activity)
	{
		activity.resetInfoPanel();
	}
	
	public static void requestEpisodes(BonatvVODDetailActivity activity)
	{
		activity.loadEpisodes();
	}
	
	/**
	 * A zero here makes getIdleTime's 30-day guard restart the idle count at its next read; the
	 * idle warning marquee is hidden.
	 */
	public final void resetInfoPanel() {
		lastInteractionTime = 0;
		infoMarquee.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * E.g. 14341 s idle shows the marquee, and more than 14400 s leaves full screen and stops both
	 * the player and the session.
	 */
	public final void checkPlayTimeout() {
		long idleTime = getIdleTime();
		if(idleTime / 1000 > maxPlayIdleSeconds) 
		{
			if(fullScreen) switchFull(false);
			if(player != null) player.stop();
			if(session != null) session.stop();
		} else if(idleTime / 1000 > maxPlayIdleSeconds - 60) {
			infoMarquee.setVisibility(View.VISIBLE);
		}
		// The check reschedules itself every 60 s on every path, so it keeps running after a
		// timeout stop, until onDestroy removes it. onCreate starts it for playlists only.
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT_CHECK,60000);
	}
	
	/**
	 * Removing first keeps only one pending hide, so each call restarts the countdown.
	 */
	public final void scheduleFloatPanelHide(int delay) {
		handler.removeMessages(MSG_HIDE_FLOAT_PANEL);
		handler.sendEmptyMessageDelayed(MSG_HIDE_FLOAT_PANEL, delay);
	}
	
	/**
	 * Retries every 500 ms until the player is ready, then seeks and saves the new position at
	 * once.
	 */
	public final void seekTo(int time) 
	{
		if(player != null && player.ready())
		{
			player.seek(time);
			reportPlayProgress();
		} else {
			Message msg = new Message();
			msg.what = MSG_SEEK_TO;
			msg.arg1 = time;
			
			handler.sendMessageDelayed(msg, 500);
		}
	}

	
	
	/**
	 * When the clock goes backwards or the gap exceeds 30 days, which includes lastInteractionTime
	 * 0, the base is reset to now and 0 is returned.
	 */
	public final long getIdleTime() {
		long nowTime = (new Date()).getTime();
		if(nowTime < lastInteractionTime ) {
			lastInteractionTime = nowTime;
			return 0;
		}
		if(nowTime - lastInteractionTime > 1000l * 60 * 60 * 24 * 30) {
			lastInteractionTime = nowTime;
			return 0;
		}
	
		return nowTime - lastInteractionTime;
	}
	
	/**
	 * Acts only in full screen with the player visible; pausing shows the controller and resuming
	 * hides it.
	 */
	public final void togglePlayPause()
	{
		if(player.getVisibility() == View.VISIBLE && fullScreen) 
		{
			if (player.playing()) {
				player.pause();
				player.showController(true);
			} else {
				player.resume();
				player.showController(false);
			}
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Pauses playback, stops the session and halts progress saving; onResume undoes each of these
	 * steps.
	 */
	@Override
	public void onPause() {
		Logger.log(Log.WARN,"PPT1 BonatvVODDetailActivity onPause");
		
		if(player != null && player.playing()) player.pause();

		if(session != null) session.stop();
		
		super.onPause();
		
		handler.removeMessages(MSG_REPORT_PLAY_PROGRESS);
	}

	@Override
	public void onResume() {
		Logger.log(Log.WARN,"PPT1 BonatvVODDetailActivity onresume");
		
		if(player != null && player.pausing()) player.resume();
		
		// The session restarts only when the player has a file loaded.
		if(player != null && player.fileCount() != 0)
		{
			if(session != null) {
				session.start(firstPlay);
				firstPlay = false;
			}
		}

		handler.removeMessages(MSG_REPORT_PLAY_PROGRESS);
		handler.sendEmptyMessageDelayed(MSG_REPORT_PLAY_PROGRESS, 3000);
		
		super.onResume();
	}

	/**
	 * Stopping the screen also finishes it, so leaving the screen ends it; pending seeks are
	 * dropped.
	 */
	@Override
	public void onStop() {
		Logger.log(Log.WARN,"PPT1 BonatvVODDetailActivity onstop");
		super.onStop();
		if(player != null)
		{
			player.stop();
		}
		finish();
		
		handler.removeMessages(MSG_SEEK_TO);
	}
	
	/**
	 * Fetches full metadata and refreshes the text panels; a null id or type, or a missing
	 * service, skips the request.
	 */
	public final void loadVideoInfo(final String videoId,final String type)
	{
		if(videoId == null || videoId == "") return;
		if(type == null || type == "") return;
		if(vmsService == null) return;
		vmsService.getVideoInfo(videoId, type, new VMSCoreService.IOnGetVideoInfoCallBack() {
			
			@Override
			public void onSuccess(VodInfo vodInfo) {
				if(vodInfo != null){
					fillDetailViews(vodInfo.getName(), vodInfo.getOrgin() , navTag , vodInfo.getActor(), vodInfo.getCreatedTime() , vodInfo.getDescription());
					
					vodInfo.setNav(navTag);
				}
			}
			
			@Override
			public void onError(Error error) {
				Logger.log(Log.ERROR,"getVideoInfo error"+error.getCause());
				// Errors refetch after 3 s, until the screen is destroyed.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadVideoInfo(videoId, type);
					}
				}, 3000);
			}
		});
	}

}
