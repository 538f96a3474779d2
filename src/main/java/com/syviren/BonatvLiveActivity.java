/*
 * Runs the live-TV screen. A local HTML page in a WebView drives a native P2PSPlayer view laid
 * over it, and the two talk through JavaScript calls in both directions. The page calls the
 * @JavascriptInterface methods on a WebView thread. Each of them hands its work to the main-thread
 * handler, either as a numbered message (1001 play, 1002 full-screen switch, 1003 stop, 1004
 * commit or hide the channel number, 1005 server-time tick) or as a posted Runnable. Native code
 * answers by running script strings in the page: account data, server time, key codes and channel
 * switches, some of which wait for pageReady. The application's license manager supplies account,
 * clock and authorization state; listeners bound to this activity are attached to it in
 * checkAuthorization and detached in onDestroy.
 */
package com.syviren;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.widget.ListViewAdapter;
import app.widget.FloatingDialog;
import app.crash.CrashHandler;
import app.license.LicenseManager;
import app.util.Logger;

import b00li.widget.AppWebView;
import b00li.widget.CustomListView;
import b00li.widget.MarqueenMessge;
import b00li.widget.MarqueenTextView;

import app.ui.BaseActivity;
import app.ui.LiveClickListener;
import app.ui.LivePlaybackCallback;
import app.ui.GestureHelper;
import app.ui.LiveSessionCallback;
import app.ui.LiveChannelListAdapter;
import app.ui.LiveChannelItemClickListener;
import app.ui.LiveFocusChangeListener;
import app.ui.LiveSwipeListener;
import core.ui.PlayerTouchListener;
import core.ui.LiveRefreshRunnable;
import core.ui.LiveCompletionListener;
import core.ui.LivePlayErrorListener;
import core.ui.PlayerInitTouchListener;

import app.miteza.remote.MiteZaRemote;
import app.miteza.remote.CodecInfo;
import app.miteza.remote.PlayerFileInfoHolder;

import org.apache.commons.lang3.builder.ToStringBuilder;

import java.util.ArrayList;
import java.util.List;

import p2psvideo.P2PSPlayer;

/**
 * 直播首页
 */
public class BonatvLiveActivity extends BaseActivity {

	/**
	 * Counts onCreate calls across all instances of this activity; it is only incremented and
	 * logged here.
	 */
	public static int instanceCount;

	/**
	 * Renewal notice built once in onCreate with a single OK button and shown again on each
	 * showReletDlg call.
	 */
	public AlertDialog reletDialog;

	public AppWebView webView;
	/**
	 * Becomes true once the page reports ready through webUIOK; until then the server-time push
	 * and the pause and resume scripts in onPause and onResume are skipped.
	 */
	public boolean pageReady;

	public P2PSPlayer player;
	/**
	 * <p>number input activated when press number key at full screen mode</p>
	 */
	public boolean numberInputActive = false;
	/**
	 * <p>turn off full screen when press back key at full screen mode</p>
	 */
	public boolean fullScreen = false;
	/**
	 * <p>mode of the current play request, set by playVideo</p>
	 */
	public boolean compactMode = false;

	/**
	 * Ratios of the WebView's landscape size to the 1280x720 layout that the windowed player
	 * rectangle is designed for; each setFullScreen call recomputes them before the layout is
	 * applied.
	 */
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;

	/**
	 * True until playback first starts; its value goes to the license manager's start call once
	 * and is then cleared, whether playback starts from a play request or from onResume.
	 */
	public boolean firstPlay = true;

	/**
	 * Adapter position of the highlighted channel in the full-screen list, or -1 for none;
	 * switchPlayIndex moves it, and the first compact play request seeds it from the channel
	 * number.
	 */
	public int currentIndex = -1;

	public FloatingDialog msgDialog; /// 消息弹出框
	public FloatingDialog settingsDialog; /// 设置弹出框
	public FloatingDialog popupDialog;
	public Controller controller;
	public TextView channelNoView;
	public TextView channelNameView;
	public MarqueenTextView stopVideoInfoView;
	public CustomListView channelList;
	public ViewGroup channelListWrapper;

	/**
	 * Names and ids the page sends through sendChannelList, kept apart for live and on-demand
	 * lists; each call replaces both arrays of one kind.
	 */
	public String[] liveChannelNames;
	public String[] liveChannelIds;
	public String[] vodChannelNames;
	public String[] vodChannelIds;

	public LicenseManager userInfoManager;
	/**
	 * Kept so onDestroy can unregister the callback; it stays null below API 29, where no network
	 * request is made.
	 */
	public ConnectivityManager.NetworkCallback networkCallback;

	public BonatvApplication app;

	/**
	 * True only on the box type checked at the end of onCreate; adds h265 and hevc to the codec
	 * list sent with each play request.
	 */
	public boolean h265Supported = false;

	/**
	 * Values copied from one playVideo call and carried to the main thread as the object of
	 * message 1001.
	 */
	public static class PlayParams
	{
		public String url;
		public String referer;
		public String channelNo;
		public String channelName;
		public boolean compactMode;
	}

	/**
	 * 播放器消息句柄
	 */
	public Handler handler = new Handler()
	{
		// Runs on the main thread, because the no-argument Handler binds to the looper of the
		// thread that builds the activity; every UI change the page asks for passes through here.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				/**
				 * <p>
				 * 接收执行Javascript调用的播放视频请求
				 * </p>
				 */
				case 1001:
				{
					final BonatvLiveActivity activity = BonatvLiveActivity.this;
					final PlayParams p = (PlayParams) msg.obj;

					final BonatvApplication app = activity.app;
					final BonatvApplication.AuthStatus status = app.getAuthStatus();
					// Any status other than NORMAL sends the user back to login and finishes the
					// activity. For EXPIRE the stored account's cid is used and a message is
					// shown; otherwise, or when that cid is null, the last cid the license manager
					// remembers is used.
					if (status != BonatvApplication.AuthStatus.NORMAL)
					{
						String cid = null;
						// check disable
						if (BonatvApplication.AuthStatus.EXPIRE == status)
						{
							LicenseManager.AccountInfo info = activity.userInfoManager
									.loadAccount();
							cid = info.cid;
							app.showMessage(R.string.auth_activate_statu_expired, true);
						}

						if(cid == null)
							cid = activity.userInfoManager.getLastCid();

						app.relogin(cid);
						activity.finish();
					}
					// A switch between compact and full playback mode needs the channel list laid
					// out again.
					if (activity.compactMode != p.compactMode)
					{
						activity.compactMode = p.compactMode;
						activity.channelList.requestLayout();
					}
					if(activity.player.isExpensiveNetwork())
						Toast.makeText(activity, R.string.using_expensive_network, Toast.LENGTH_SHORT).show();
					// Reapplies the current full-screen state so the player's bounds and
					// controller permission match the new mode before playback starts.
					activity.setFullScreen(activity.fullScreen);
                    activity.player.setVisibility(View.VISIBLE);
					// The previous stream is stopped and cleared before the new file is added; the
					// play policy and traditional mode are then set for this request.
					activity.player.stop();
                    activity.player.clear();
                    // 设置播放策略模式
                    activity.player.setupPlayPolicy(p.compactMode);
                    activity.player.traditionalMode = activity.traditionalMode;
                    Logger.log(Log.VERBOSE, "traditionalMode:" + activity.traditionalMode);
					// Starts empty, so if codec detection throws, the request still goes out with
					// an empty video_codecs attribute.
					String videoCodecs = "";
                    try {
                        videoCodecs = CodecInfo.getVideoCodecs(false);
                        if(activity.h265Supported)
                        	videoCodecs += ",h265,hevc";
                    } catch (Throwable ignored) { }
                    PlayerFileInfoHolder.FileInfo prevFile = activity.player.getCurrentFileInfo(); //for debug
                    Logger.log(Log.WARN, prevFile != null 
                    	? "PPT1 prev file" + ToStringBuilder.reflectionToString(prevFile) 
                    	: "PPT1 prev file is null"
                    );
					Logger.log(Log.VERBOSE, "Url: " + p.url);
					Logger.log(Log.VERBOSE, "Streamer: " + p.referer);
                    // Attribute JSON for addFile, built by string concatenation. The referer here
                    // comes from the app's resources, while the page's referer goes to addFile as
                    // its own argument.
                    String attrs = "{\"buffer_length\": 45000, \"referer\": \"" + activity.getResources().getString(R.string.referer) + "\", \"video_codecs\": \"" + videoCodecs + "\"}";

                    final PlayerFileInfoHolder fileHolder = activity.app.playerHolder;
                    // When a remote service is present, P2P is allowed only for compact-mode
                    // requests. RTMFP follows the rtmfp_on preference, which defaults to true and
                    // is set by the checkbox in the settings dialog. A RemoteException from either
                    // call is printed and playback continues.
                    if(fileHolder != null) {
                        MiteZaRemote remote = fileHolder.remote;
                        if (remote != null) {
                            try {
                                remote.setAllowP2P(p.compactMode);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

						boolean allow = true;
						SharedPreferences pref = activity.application.preferences;
						if(pref != null)
							allow = pref.getBoolean("rtmfp_on",true);
						Logger.log(Log.INFO, "allow rtmfp get:" + allow);
						MiteZaRemote rtmfpRemote = activity.app.playerHolder.remote;
						if (rtmfpRemote != null) {
							try {
								rtmfpRemote.setAllowRtmfpGet(allow);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
                    }
					activity.player.addFile(p.url, p.referer, attrs, 0, -1, -1, 0);
					activity.player.resume();

					activity.controller.setTitle(p.channelName);
					// Compact mode hides the player controller, and the first compact request also
					// seeds currentIndex from the one-based channel number, so "5" gives 4; full
					// mode shows the controller.
					if (p.compactMode)
					{
						activity.player.showController(false);
						if (activity.currentIndex == -1)
						{
							// channelNo must be a decimal integer here, or parseInt throws.
							activity.currentIndex = Integer.parseInt(p.channelNo) - 1;
						}
					} else
					{
						activity.player.showController(true);
					}
					// A new play request cancels any pending digit entry, so a 1004 still queued
					// will only hide the labels rather than switch channel.
					activity.numberInputActive = false;
					
					if(activity.userInfoManager != null) {
			        	activity.userInfoManager.start(activity.firstPlay);
			        }
					activity.firstPlay = false;
					/// 全屏时才显示频道名和频道号
					if (p.compactMode && activity.fullScreen)
					{
						// The labels are shown only for compact requests in full screen, then
						// hidden by message 1004 after 3000 ms; removing any earlier 1004 first
						// restarts that countdown.
						activity.channelNoView.setText(p.channelNo);
						activity.channelNoView.setVisibility(View.VISIBLE);

						activity.channelNameView.setText(p.channelName);
						activity.channelNameView.setVisibility(View.VISIBLE);

						/// 3秒后隐藏频道号
						activity.handler.removeMessages(1004);
						activity.handler.sendEmptyMessageDelayed(1004, 3000);
					} else
					{
						activity.channelNoView.setVisibility(View.INVISIBLE);
						activity.channelNameView.setVisibility(View.INVISIBLE);
					}

					break;
				}
				/*
				 * 全屏切换 
				 */
				case 1002:
				{
					final BonatvLiveActivity activity = BonatvLiveActivity.this;
					// The Boolean was boxed by switchFull from a primitive, so it is never null
					// here.
					activity.setFullScreen((Boolean) msg.obj);

					break;
				}
				/**
				 * <p>stop video</p>
				 */
				case 1003:
				{
					final BonatvLiveActivity activity = BonatvLiveActivity.this;

					// Leaves full screen before stopping, so the WebView is visible again when the
					// player is hidden.
					activity.setFullScreen(false);
					activity.player.stop();
					activity.player.setVisibility(View.INVISIBLE);
					if (activity.userInfoManager != null)
					{
						activity.userInfoManager.stop();
					}

					break;
				}
				/**
				 * <p>hide channel number</p>
				 */
				case 1004:
				{
					final BonatvLiveActivity activity = BonatvLiveActivity.this;

					// While digits are being typed, the shown number is the target: "12" becomes
					// index 11 and the page is asked to play it, while "0" gives -1 and is
					// ignored. In every case both labels are hidden afterwards.
					if (activity.numberInputActive)
					{
						activity.numberInputActive = false;
						final int n = Integer.valueOf(
								(String) activity.channelNoView.getText())
								.intValue() - 1;
						if(n >= 0)
						{
							final String script 
								= "playByIndex(true, " + n + ");";
							activity.webView.execWebScript(script);
						}
					}

					activity.channelNoView.setVisibility(View.INVISIBLE);
					activity.channelNameView.setVisibility(View.INVISIBLE);

					break;
				}
				case 1005:
				{
					final BonatvLiveActivity activity = BonatvLiveActivity.this;
					// Pushes the server time into the page while the page is ready and the clock
					// returns a non-zero value. It then always reschedules itself, so the
					// one-second tick runs until onPause or onDestroy removes it.
					if(activity.pageReady)
					{
						final LicenseManager m = activity.userInfoManager;
						if(m != null)
						{
							long t = 0l;
							t = m.clock.getTime2();
							if(t != 0)
							{
								final String script 
									= "PlayerCtx.serverTime=" + t;
								activity.webView
									.execWebScript(script);
							}
						}
					}
					activity.scheduleServerTimeUpdate();
					break;
				}
                case 10023: {
                    final BonatvLiveActivity activity = BonatvLiveActivity.this;
                    // Once sent, code 10023 repeats every 3000 ms and each time posts a
                    // LiveRefreshRunnable to run 500 ms later; it ends only when the message is
                    // removed, as onDestroy does for all messages.
                    activity.handler.postDelayed(new LiveRefreshRunnable(activity), 500);
                    activity.handler.sendEmptyMessageDelayed(10023, 3000);
                    break;
                }
			}

		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        CrashHandler.install(this);
        setContentView(R.layout.activity_bonatv_live);
		
		webView = (AppWebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// Gives the WebView's database storage a private app directory; onExceededDatabaseQuota
		// below grows its quota.
		String dir = getApplicationContext().getDir("databases",
				Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		Logger.log(Log.VERBOSE, "db path: " + dir);

		app = (BonatvApplication) getApplication();
		
		instanceCount++;
		Logger.log(Log.VERBOSE, "Instance count: " + instanceCount);
		
		webView.setWebViewClient(new BonatvWebViewClient());
		webView.setWebChromeClient(new BonatvChromeClient());
		// Exposes this activity to the page as window.P2PSVideo, so every @JavascriptInterface
		// method below can be called from script.
		webView.addJavascriptInterface(this, "P2PSVideo");
		// 初始隐藏，等js ready后显示
        webView.setAlpha(0.01f);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// 请求到可用网络后再加载首页

			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			// The request asks for a network that has internet access and is not restricted and
			// trusted, on any of the four listed transports.
			NetworkRequest.Builder builder = new NetworkRequest.Builder();
			//设置走wifi通道
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			//设置走流量通道
			builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
			builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);
			builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
			// 网络能力
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
			//异步方式请求网络
			connectivityManager.requestNetwork(builder.build(), networkCallback = new ConnectivityManager.NetworkCallback(){
				@Override
				public void onAvailable(Network network) {
					super.onAvailable(network);
					Logger.log(Log.VERBOSE,"android level big than 29");
					// NetworkCallback methods arrive off the main thread, so loadUrl is moved to
					// the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 网络可用时加载首页
							webView.loadUrl("file:///android_asset/main.html");
						}
					});
				}
			});
		} else {
			Logger.log(Log.VERBOSE,"android level small or equal 29");
			webView.loadUrl("file:///android_asset/main.html");
		}

		// The same check runs again 1 ms later from the handler, and from onResume whenever no
		// license manager was found.
		checkAuthorization();

		player = (P2PSPlayer) findViewById(R.id.videoView);
		player.setVisibility(View.INVISIBLE);
		player.handleKey = true;
        player.enableDebugKey(true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
		LayoutInflater inflater = LayoutInflater.from(this);

		// The loading and pausing images are handed to the player to display; the loading
		// animation is started once here.
		ImageView loadingView = (ImageView) inflater.inflate(
                R.layout.loading, null);
		AnimationDrawable loadingAnim = (AnimationDrawable) loadingView
				.getDrawable();
		player.setLoadingView(loadingView, 0, 0);
		loadingAnim.start();

		// The controller spans the full screen width at a fixed height but stays disabled until
		// setFullScreen allows it.
		controller = (Controller) inflater.inflate(R.layout.controller, null);
		int h = (int) getResources().getDimension(
				R.dimen.vod_detail_player_controller_height);
		player.setControllerView(controller, metrics.widthPixels, h, 0, false);
		player.showController(false);
		player.enableStatusText(false);
		controller.setAllowShowController(false);

		// These labels and the stop-video notice live inside the player's view tree, so they are
		// looked up through the player, not the activity.
		channelNoView = (TextView) player.findViewById(R.id.channelNo);
		channelNoView.setVisibility(View.INVISIBLE);
		channelNameView = (TextView) player.findViewById(R.id.channelName);
		channelNameView.setVisibility(View.INVISIBLE);
		stopVideoInfoView = (MarqueenTextView) player
				.findViewById(R.id.stopVodeoInfo);
		stopVideoInfoView.setVisibility(View.INVISIBLE);
		stopVideoInfoView.setFocusToScroll(false);

		ImageView pausingView = new ImageView(this);
		pausingView.setImageResource(R.drawable.pausing);
		player.setPausingView(pausingView, 0, 0);
		/// 播放完毕事件
		player.setOnCompletionListener(new LiveCompletionListener(this));
		/// 播放异常事件
		player.setOnPlayError(new LivePlayErrorListener(this));
		// 触屏事件
		player.setOnTouchListener(new PlayerInitTouchListener(this));
		// 点击事件
		player.setOnClickListener(new LiveClickListener(this));
		Logger.log(Log.WARN, "PPT1 Live Activity _player:" + player);
		/// 频道列表
		channelListWrapper = (ViewGroup) player.findViewById(R.id.channelListWrapper);
		// The channel list is inflated into a wrapper inside the player; it loops, allows one
		// checked row, and its target view starts hidden until the MENU key opens it in full
		// screen.
		LayoutInflater.from(this).inflate(R.layout.channel_list, channelListWrapper);
		channelList = (CustomListView) channelListWrapper
                .findViewById(R.id.channelList);
		channelList.setHideParent(true);
		channelList.getTargetView().setVisibility(View.INVISIBLE);
		channelList.setLoop(true);
		channelList.setChoiceMode(CustomListView.CHOICE_MODE_SINGLE);
		// Rows come from a LiveChannelListAdapter bound to this activity and are drawn with
		// channel_item through the generic ListViewAdapter.
		channelList.itemSource = new LiveChannelListAdapter(this);
		channelList.itemLayoutId = R.layout.channel_item;
		channelList.setAdapter(new ListViewAdapter(channelList));
		channelList
				.setOnItemClickListener(new LiveChannelItemClickListener(this));
		channelList.setOnFocusChangeListener(new LiveFocusChangeListener(this));
		/** 
		 * <p>检查授权并更新用户信息</p>
		 */
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Posting with a 1 ms delay runs this second check after onCreate returns and the
				// current main-thread work is done.
				checkAuthorization();
			}

		}, 1);

		/// 获得服务器时间
		scheduleServerTimeUpdate();
		///通知框
		msgDialog = new FloatingDialog(this, R.layout.msg_dialog, false);
		// Message dialog with no background resource and no dimming; the OK button and a cancel
		// both just hide it.
		msgDialog.setBackgroundRes(0);
		msgDialog.clearBackgroundDim = true;
		Button b = (Button) msgDialog.view.findViewById(R.id.buttonOK);
		b.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (msgDialog != null)
					msgDialog.hideDialog();
			}
		});
		msgDialog.onCancelListener = new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (msgDialog != null)
					msgDialog.hideDialog();
			}
		};
		// Settings dialog holding the RTMFP checkbox. Its state is read when the dialog is
		// created, and each change is committed at once, so the next play request uses it.
		settingsDialog = new FloatingDialog(this, R.layout.settings_dialog, false);
		settingsDialog.setBackgroundRes(0);
		CheckBox rtmfpToggle = (CheckBox) settingsDialog.view.findViewById(R.id.cb_rtmfp_on);
		rtmfpToggle.setChecked(app.preferences.getBoolean("rtmfp_on", true));
		rtmfpToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean on)
			{
				app.preferences.edit().putBoolean("rtmfp_on", on).commit();
			}
		});
		reletDialog = new AlertDialog.Builder(this).setTitle(R.string.relet_title)
				.setMessage(R.string.relet_message).setPositiveButton(android.R.string.ok, null).create();
		/// 走马灯公告视图
		marqueeMessage = (MarqueenMessge) findViewById(R.id.mm_live_message);
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		// Set only when checkAuthorization above found a license manager; the agent string depends
		// on whether the device is detected as a TV box.
		if (userInfoManager != null) {
			userInfoManager.userAgent = P2PSPlayer.isTVBox(this) ? "android-tvbox" : "android-phone";
		}
		// Decides the h265Supported flag from the box type string.
		h265Supported = "bigfish".equals(P2PSPlayer.getBoxType());
		Logger.log(Log.WARN, "PPT1 BonatvLiveActivity onCreate");
	}

	@Override
	public void onDestroy()
	{
		// Clearing all handler callbacks also ends the self-rescheduling 1005 and 10023 messages,
		// so none of them run against the destroyed activity.
		player.stop();
		player.clear();
		handler.removeCallbacksAndMessages(null);
		// A callback exists only on API 29 and later, where onCreate registered one.
		if (networkCallback != null)
			((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
		if (popupDialog != null)
		{
            popupDialog.dismissDialog();
			popupDialog = null;
		}
		if (settingsDialog != null)
		{
            settingsDialog.dismissDialog();
			settingsDialog = null;
		}
		// The license manager belongs to the application and outlives this activity; dropping the
		// listeners built with this activity stops it from calling into a destroyed screen.
		if(userInfoManager != null)
		{
			userInfoManager.timeListener = null;
			userInfoManager.ownershipListener = null;
		}

		super.onDestroy();
		Logger.log(Log.WARN, "PPT1 BonatvLiveActivity onDestroy");
	}

	@Override
	public void onPause()
	{
		// Dropping queued play requests keeps one sent before the pause from restarting playback
		// while paused; the server-time tick is stopped as well and restarted by onResume.
		handler.removeMessages(1001);
		player.pause();
		
		handler.removeMessages(1005);
		
		if(pageReady)
		{
			final String script 
				= "PlayerCtx._controlChannels?PlayerCtx._controlChannels.pause():null;";
	        webView.execWebScript(script);
		}
		super.onPause();
		Logger.log(Log.WARN, "PPT1 BonatvLiveActivity onPause");
	}

	@Override
	public void onResume()
	{
        // Retries the authorization check when onCreate found no license manager.
        if(userInfoManager == null)
        	checkAuthorization();
        
        /// 获得服务器时间
        scheduleServerTimeUpdate();
        
		super.onResume();
        webView.requestFocus();
		
		// Playback resumes only if a file was added before; in that case the full-screen state is
		// reapplied and the page is told playback is running.
		if(player != null && player.fileCount() != 0)
		{
			player.resume();
			setFullScreen(fullScreen);
			
			if(userInfoManager != null) {
	        	userInfoManager.start(firstPlay);
	        	firstPlay = false;
	        }
	
			final String script = "PlayerCtx.playing=true;";
			webView.execWebScript(script);
		}
		
		if(pageReady)
		{
			final String script 
				= "PlayerCtx._controlChannels?PlayerCtx._controlChannels.resume():null;";
	        webView.execWebScript(script);
		}
		
		Logger.log(Log.WARN, "PPT1 BonatvLiveActivity onResume");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		Logger.log(Log.ERROR, "BonatvLiveActivity dispatchKeyEvent key;"
				+ event.getKeyCode());
		// Only the down event of the SETTINGS key is consumed here; the matching up event goes
		// through the rest of this method.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (!settingsDialog.requested) {
				settingsDialog.requestShow();
			}
			return true;
		}

		// Activity check shared with dispatchTouchEvent. The timestamp is reset and the page is
		// told to record key time and hide the stop-video notice when more than 20 s
		// (20,000,000,000 ns) have passed since the last reset, when the gap is negative, or while
		// that notice is visible. The first event only seeds the timestamp, giving a gap of 0.
		final long now = System.nanoTime();
		if (lastTouchTime == 0) {
			lastTouchTime = now;
		}
		final long gap = now - lastTouchTime;
		if (gap > 20000000000L || gap < 0 || stopVideoInfoView.getVisibility() == View.VISIBLE) {
			lastTouchTime = now;
			webView.execWebScript("VMSUI.KN.updateKeyTime();showStopVideoUI(false);");
		}

		int keyCode = event.getKeyCode();
		if (fullScreen)
		{
			// Digit keys in full screen build a channel number. The labels are cleared if they
			// were hidden or not in entry mode, the digit is appended, and 1004 commits the number
			// after 2500 ms, or at once when a third digit is added. For example, 1 then 2 shows
			// "12" and waits 2.5 s, while 1, 2, 3 commits "123" at once.
			if(keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9
					&& event.getAction() == KeyEvent.ACTION_DOWN)
			{
				String s;
				if ((channelNoView.getVisibility() == View.INVISIBLE)
						|| (!numberInputActive))
				{
					channelNoView.setText("");
					channelNoView.setVisibility(View.VISIBLE);
					
					channelNameView.setText("");
					channelNameView.setVisibility(View.VISIBLE);
				}
				s = (String) channelNoView.getText() + (char)(keyCode - KeyEvent.KEYCODE_0 + '0');
				channelNoView.setText(s);
				handler.removeMessages(1004);
				if (s.length() > 2) {
					handler.sendEmptyMessage(1004);
				} else {
					handler.sendEmptyMessageDelayed(1004, 2500);
				}
				numberInputActive = true;
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// MENU toggles the channel list. Hiding it returns focus to the player and lets
				// the controller show again outside compact mode. Showing it focuses the selected
				// row, hides it again after 5000 ms, and keeps the controller off.
				if (channelList.getTargetView().getVisibility() == View.VISIBLE)
				{
					channelList.getTargetView().setVisibility(View.INVISIBLE);
					channelList.setAutoHide(0);
					player.requestFocus();
					controller.setAllowShowController(!compactMode);
				}
				else
				{
					channelList.getTargetView().setVisibility(View.VISIBLE);
					View view = channelList.getSelectedView();
					channelList.requestFocus();
					channelList.setAutoHide(5000);
					if(view != null)
						view.requestFocus();
					controller.setAllowShowController(false);
				}
				return true;
			}
			else
			{
				// For other keys, focus goes back to the player when the list is hidden; in
				// compact mode with the list unfocused, UP and DOWN switch channel through the
				// page and are consumed.
				if (channelList.getTargetView().getVisibility() == View.INVISIBLE)
				{
					player.requestFocus();
				}
				if (!channelList.isFocused() && compactMode)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
						{
							webView.execWebScript("nextChannel()");
							return true;
						}
						else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
						{
							webView.execWebScript("preChannel()");
							return true;
						}
					}
					

					return super.dispatchKeyEvent(event);
				}
				else
				{
					return super.dispatchKeyEvent(event);
				}
			}
		}
		else
		{
			// 转换为网页使用的键码
			int vk;
			// Outside full screen the page gets keys as browser key codes: 27 for Escape, 37 to 40
			// for left, up, right and down, and 13 for Enter. Every other key maps to 0 and goes
			// only to the normal dispatch.
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				vk = 27; // Escape
				break;
			
			case KeyEvent.KEYCODE_DPAD_DOWN:
				vk = 40;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				vk = 38;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				vk = 37;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				vk = 39;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				vk = 13; // Enter
				break;
			default:
				vk = 0;
				break;
			}
			
			// Mapped keys reach the page on key down only and are consumed on both down and up.
			// BACK (27) is the exception: it also continues to the normal dispatch, so onKeyDown
			// sees it.
			if(vk != 0)
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN)
				{
					String s = "window.VMSUI.KN({'keyCode':" + vk + "})";
					webView.execWebScript(s);
				}
				if(vk != 27)
				{
					return true;
				}
			}
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// BACK is always consumed and only leaves full screen, so it never closes the activity;
		// the page can close it through exitApp.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (fullScreen)
			{
				setFullScreen(false);
			}
			return true;
		} else if(!compactMode && 
            (keyCode == KeyEvent.KEYCODE_ENTER || 
            	keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
		{
			// Outside compact mode, ENTER or CENTER first shows the controller, and while the
			// controller is shown the same key toggles between pause and play; the event still
			// goes on to the default handling.
			if (player.showController()) {
				if(player.playing())
					player.pause();
				else
					player.resume();

			} else {
				player.showController(true);
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * System.nanoTime value of the last activity reset; it is 0 until the first key or touch and
	 * is shared by dispatchKeyEvent and dispatchTouchEvent.
	 */
	public long lastTouchTime = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Same 20 s check as in dispatchKeyEvent; the touch is always passed on.
		final long now = System.nanoTime();
		if (lastTouchTime == 0) {
			lastTouchTime = now;
		}
		final long gap = now - lastTouchTime;
		if (gap > 20000000000L || gap < 0 || stopVideoInfoView.getVisibility() == View.VISIBLE) {
			lastTouchTime = now;
			webView.execWebScript("VMSUI.KN.updateKeyTime();showStopVideoUI(false);");
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onStop()
	{
		Logger.log(Log.WARN, "PPT1 BonatvLiveActivity onstop");
		super.onStop();
		// Playback is stopped whenever the activity leaves the screen, while onPause only paused
		// it.
		if(player != null)
			player.stop();
	}

	/**
	 * <p>检查授权状态，正常时更新用户信息</p>
	 */
	public final void checkAuthorization()
	{
		// The manager is always fetched again from the application, so one created after onCreate
		// is picked up; listeners are attached only where none is set.
		userInfoManager = app.licenseManager;
		if (userInfoManager != null)
		{
			if(userInfoManager.timeListener == null)
				userInfoManager.timeListener = new LivePlaybackCallback(this);
			if(userInfoManager.ownershipListener == null)
				userInfoManager.ownershipListener = new LiveSessionCallback(this);
		}
        // check disable
        BonatvApplication.AuthStatus status = app.getAuthStatus();
        // Same status rule as message 1001 but without the expiry message: any non-NORMAL status
        // logs in again and finishes, and NORMAL refreshes the page's user info.
        if (status != BonatvApplication.AuthStatus.NORMAL) {
            String cid = null;
            if (BonatvApplication.AuthStatus.EXPIRE == status) {
                LicenseManager.AccountInfo info = userInfoManager.loadAccount();
                cid = info.cid;
            }
            if(cid == null)
                cid = userInfoManager.getLastCid();
            app.relogin(cid);
            finish();
		} else {
			updateUserInfo();
		}
	}

	/**
	 * <p>1.获得账号信息</p>
	 * <p>2.更新用户信息界面</p>
	 */
	public final void updateUserInfo()
	{
		// Returns without running any script when there is no manager or stored account, or when
		// the account has no cid tokens.
		LicenseManager m = userInfoManager;
		if(m == null) {
			return;
		}
		
		LicenseManager.AccountInfo info = m.loadAccount();
		if (info == null || !info.hasCidTokens())
		{
			return;
		}
		
		String cid = m.deviceId;
		String account = "";
		String ver = "" + app.updateManager.versionName;
		LicenseManager.Product product = info.findCurrentProduct();
		long pub = info.findCurrentProduct().createTime;
		long exp = info.findCurrentProduct().expireTime;
		long now = m.clock.getTime2();
		// The activation and expiry dates come from the current product, or from the first listed
		// product when there is none; the shown account is the account name, or the cid when the
		// name is null.
		if(product == null) {
            if (info.products != null && info.products.length != 0) {
                product = info.products[0];
            }
		}
		if((account = info.account) == null) {
			account = info.cid;
		}
		if (product != null) {
			pub = product.createTime;
			exp = product.expireTime;
		}
		now = m.clock.getTime2();
		// The branch below tests the current product again, not the fallback chosen above.
		product = info.findCurrentProduct();
		String userScript = "";
		userScript += "PlayerCtx.uinfo_id='" + account + "';";
		userScript += "PlayerCtx.uinfo_ver='" + ver + "';"; 
		userScript += "PlayerCtx.uinfo_act_date=" + pub + ";";
		userScript += "PlayerCtx.uinfo_exp_date=" + exp + ";";
		userScript += "PlayerCtx.serverTime=" + now + ";";
		
		// 账号信息只在有效或已过期时一并下发
		String script = "";
		// There are three outcomes. With time left, the product enabled and a product config
		// present, the user fields are sent along with API settings from that config (an empty
		// string for a missing key), and channel control is loaded. With zero time left, the user
		// fields are sent and the expired view is shown. In any other case no user fields are
		// sent; the page's updateUserInfo() runs every time.
		if(product.leftTime > 0 && product.enabled && info.productConfig != null)
		{
			script = userScript;
			script += "PlayerCtx.apiInfo.host='"
				+ info.productConfig.optString("vms_host", "") + "';";
			
			script += "PlayerCtx.apiInfo.rtmfp_host='"
				+ info.productConfig.optString("vms_rtmfp_host", "") + "';";
			
			script += "PlayerCtx.apiInfo.uid='"
				+ info.productConfig.optString("vms_uid", "") + "';";
			
			script += "PlayerCtx.apiInfo.cid='"
				+ info.productConfig.optString("vms_live_cid", "") + "';";
			
			script += "PlayerCtx.apiInfo.referer='"
				+ info.productConfig.optString("vms_referer", "") + "';";
			
			script += "PlayerCtx.uinfo_ok=true;"; 
			script += "loadChannelsControl();";
			
		}
		else if(product.leftTime == 0)
		{
			script = userScript;
			script += "PlayerCtx.uinfo_ok=false; showExpired();";
		}
		script += "updateUserInfo();";
		webView.execWebScript(script);
	}

	/**
	 * <p>1秒后取得服务器时间</p>
	 */
	public final void scheduleServerTimeUpdate()
	{
		// Removing the message first keeps a single pending tick, so calls from onCreate, onResume
		// and the tick itself never stack up timers.
		handler.removeMessages(1005);
		final int delay = 1000*1;
		handler.sendEmptyMessageDelayed(1005, delay);
	}
	
	public void setFullScreen(boolean fullScreen)
	{
		// Sizes a 16:9 landscape frame from the WebView: the longer side is taken as the width and
		// the height is derived from it. For example, a 1080x1920 view gives 1920x1080 and a scale
		// of 1.5 on both axes; an unlaid-out view gives 0 for both.
		int width = webView.getWidth();
		int height = webView.getHeight();
		if(width < height) width = height;
		height = width * 9 / 16;
		scaleX = width / 1280f;
		scaleY = height / 720f;
		fullScreen(fullScreen);
	}
	
	/**
	 * Full screen fills the parent at a 16:9 aspect ratio and hides the WebView. Windowed mode
	 * places the player at the 538x299 rectangle at (386,36) of the 1280x720 design, so at scale
	 * 1.5 it becomes 807x449 at (579,54), and focuses the visible WebView.
	 */
	private void fullScreen(boolean fullScreen)
	{
		this.fullScreen = fullScreen;
		//fullscreen
		if(fullScreen)
		{
		    android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
		    player.setLayoutParams(lp);
		    player.requestFocus();
		}
		else
		{
		    android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(Math.round(538*scaleX), Math.round(299*scaleY), Math.round(386*scaleX), Math.round(36*scaleY));
		    player.setLayoutParams(lp);
            webView.requestFocus();
		}
		player.setDisplayAspectRatio(fullScreen ? 1.77778 : 0);
		player.setVisibility(View.VISIBLE);
		// The list is forced hidden when leaving full screen, and refocused if it is still open in
		// full screen.
		View view = channelList.getTargetView();
		if(!fullScreen)
		{
			view.setVisibility(View.INVISIBLE);
		} else if (view.getVisibility() == View.VISIBLE)
		{
			channelList.requestFocus();
		}
		// The controller may show only in full screen with the list hidden, and in compact mode
		// only when the player reports time-shift mode.
		controller.setAllowShowController(fullScreen && (!compactMode || player.hasTimeShiftMode()) && channelList.getTargetView().getVisibility() == View.INVISIBLE);
		if(!fullScreen)
		{
			numberInputActive = false;
			channelNoView.setVisibility(View.INVISIBLE);
		}
		if (fullScreen) {
			// The swipe gesture helper is built once, on the first full-screen entry outside
			// compact mode, and it replaces the initial touch listener with PlayerTouchListener;
			// later entries reuse it.
			if (gestureListener == null && !compactMode) {
				gestureListener = new GestureHelper(this,
						new LiveSwipeListener(this));
				gestureDetector = new GestureDetector(this, gestureListener);
				player.setOnTouchListener(new PlayerTouchListener(this));
			}
			webView.setVisibility(View.INVISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both gesture fields stay null until that first non-compact full-screen entry.
	 */
	public GestureHelper gestureListener;
	
	public GestureDetector gestureDetector;

	@JavascriptInterface
	public void playVideo(String url, String referer, boolean compactMode,
			String name, String no, boolean miniEn)
	{
		// Called by the page on a WebView thread; the arguments are packed into PlayParams, and
		// the switch itself happens in message 1001 on the main thread.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		PlayParams p = new PlayParams();
		p.url = url;
		p.referer = referer;
		p.channelName = name;
		p.channelNo = no;
		p.compactMode = compactMode;
		handler.sendMessage(handler.obtainMessage(1001, p));
	}

	@JavascriptInterface
	public void switchPlayIndex(final int index)
	{
		// Moves the highlight from currentIndex to index, and checks and selects that row;
		// highlighting reaches only rows currently on screen.
		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				highlightChannelItem(BonatvLiveActivity.this, currentIndex, false);
				channelList.setItemChecked(index, true);
				channelList.setSelection(index);
				highlightChannelItem(BonatvLiveActivity.this, currentIndex = index, true);
				View view = channelList.getSelectedView();
				if(view != null)
				{
					view.requestFocus();
				}
			}
		});

	}

	@JavascriptInterface
	public void switchFull(boolean fullScreen)
	{
		handler.sendMessage(handler.obtainMessage(1002, fullScreen));
	}

	@JavascriptInterface
	public void stopVideo()
	{
		// Handled by case 1003, which leaves full screen, stops and hides the player, and stops
		// the license manager.
		handler.sendMessage(handler.obtainMessage(1003));
	}

    @JavascriptInterface
    public void showReletDlg(){
        // Dialog calls must run on the main thread, so the page's request is posted there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                reletDialog.setCancelable(true);
                reletDialog.show();//显示Dialog
            }
        });
    }
	@JavascriptInterface
	public void showSettings() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Uses the same requested guard as the SETTINGS key before asking the dialog to
				// show.
				if (!settingsDialog.requested) {
					settingsDialog.requestShow();
				}
			}
		});
	}

	@JavascriptInterface
	public void showStopVideoUI(final boolean show) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// While this notice is visible, every key and touch also triggers the activity
				// script.
				stopVideoInfoView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@JavascriptInterface
	public void exitApp()
	{
		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				// Closing is posted to the main thread like every other page request.
				finish();
			}
		});
	}

	@JavascriptInterface
	public void sendChannelList(final boolean live, final int index,
			final String[] names, final String[] ids)
	{
		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				// The live flag selects which pair of arrays is replaced; index is then checked in
				// the list, and the child at that position gets focus if it exists.
				if (live)
				{
					liveChannelNames = names;
					liveChannelIds = ids;
				} else
				{
					vodChannelNames = names;
					vodChannelIds = ids;
				}
				channelList.requestLayout();
				channelList.setItemChecked(index, true);
				Logger.log(Log.VERBOSE, "live=" + live + ",index=" + index);
				View view = channelList.getChildAt(index);
				if(view != null)
					view.requestFocus();
			}
		});
	}

	@JavascriptInterface
    public void resetZoom() {
    }

	@JavascriptInterface
	public boolean isMobileDevice()
	{
		// The page sees true on any device that P2PSPlayer does not detect as a TV box.
		return !P2PSPlayer.isTVBox(this);
	}

	@JavascriptInterface
	public void webUIOK()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Ready signal from the page. It tells the page whether this app is a home
				// launcher, marks the page ready and pushes user info. It then makes the WebView
				// opaque 2000 ms later; until then the WebView stays at the near-invisible alpha
				// set in onCreate.
				String script;
				if (isHomeLauncher(BonatvLiveActivity.this))
				{
					script = "PlayerCtx.homeMode=true";
				} else
				{
					script = "PlayerCtx.homeMode=false";
				}
				webView.execWebScript(script);
				pageReady = true;
				
				updateUserInfo();
				handler.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						webView.setAlpha(1f);
					}
				}, 1*2000);
			}
		});
	}

	@JavascriptInterface
    public void showInformation(final String text)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
			    if(text != null)
    				Toast.makeText(BonatvLiveActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public class BonatvWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedError(final WebView view, int errorCode,
				String description, String failingUrl)
		{
			// Load errors are only logged; the page is not reloaded here.
			Logger.log(Log.ERROR, "Oh no! " + description);
		}

	}

	public class BonatvChromeClient extends WebChromeClient
	{
		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID)
		{
			Logger.log(Log.VERBOSE, message);
		}

		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater)
		{
			Logger.log(Log.VERBOSE, "quote update");
			// Grants twice the estimated size each time the page's database exceeds its quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			// Each progress step pulls focus back to the WebView.
			view.requestFocus();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String value,
				final JsResult result)
		{
			Logger.log(Log.VERBOSE, "alert value=" + value);
			// Shows script alerts as a dialog that cannot be cancelled, so the script's alert
			// returns only after OK confirms the result.
			AlertDialog.Builder b = new AlertDialog.Builder(
					BonatvLiveActivity.this);
			b.setTitle("Alert");
			b.setMessage(value);
			b.setPositiveButton(android.R.string.ok,
					new AlertDialog.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int which)
						{
							result.confirm();
						}
					});
			b.setCancelable(false);
			b.create().show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result)
		{
			// Confirm dialogs cannot be cancelled either. Each button returns focus to the WebView
			// before resolving the result, and the cancel button is focused first so a stray Enter
			// answers no.
			AlertDialog confirmDialog = new AlertDialog.Builder(
					BonatvLiveActivity.this)
					.setTitle(R.string.confirm_dialog_title)
					.setMessage(message)
					.setPositiveButton(R.string.confirm_dialog_sure,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									webView.requestFocus();
									result.confirm();
								}
							})
					.setNegativeButton(R.string.confirm_dialog_cancel,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									webView.requestFocus();
									result.cancel();
								}
							}).create();
			confirmDialog.setCancelable(false);
			confirmDialog.show();
			// 默认让取消按钮获取焦点
			Button cancelButton = confirmDialog
					.getButton(AlertDialog.BUTTON_NEGATIVE);
			cancelButton.requestFocus();
			return true;
		}
	}

	public static boolean isHomeLauncher(BonatvLiveActivity activity)
	{
		// True only when this package is among the activities that handle MAIN with CATEGORY_HOME;
		// an empty query result gives false.
		List<String> names = new ArrayList<String>();
		PackageManager pm = activity.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo r : resolveInfo)
		{
			names.add(r.activityInfo.packageName);
			Logger.log(Log.INFO, "packageName =" + r.activityInfo.packageName);
		}

		if (names.size() > 0)
		{
			return names.contains(activity.getPackageName());
		} else
		{
			return false;
		}
	}
	
	/**
	 * 更改频道项的背景颜色
	 * @param activity A Object of BonatvLiveActivity.
	 * @param position Value of position
	 * @param highlight whether to highlight the item
	 */
	public static void highlightChannelItem(BonatvLiveActivity activity, int position, boolean highlight)
	{
		// Position -1 means no row. Adapter positions become child indexes by subtracting the
		// first visible position, so position 12 with row 10 at the top is child 2; rows off
		// screen give null and are left unchanged.
		if(position != -1)
		{
			ListView list = activity.channelList;
			View view = null;
			view = list.getChildAt(position - list.getFirstVisiblePosition());
			if (highlight)
			{
				if(view == null)
					return;
				view.setBackgroundColor(0xffb6110c);
			} else
			{
				if (view == null)
					return;
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
}
