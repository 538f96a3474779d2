/*
 * Drives BonatvLiveActivity through its main flows under Robolectric. setUp saves a granted
 * account for a local HTTP server, builds the activity, lays out its decor view at 1280×720, idles
 * the main looper and clears ScriptLog. ScriptLog is installed as a shadow and records the scripts
 * the activity sends to its web view. Tests that set ScriptLog.page to a Page can also read page
 * state back with eval. The tests advance the paused main looper to fire timers and check keys,
 * channel switching, full screen, settings and licence events.
 */
package com.syviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import app.license.LicenseManager;
import app.miteza.remote.PlayerFileInfoHolder;
import app.miteza.remote.PlayerService;

import com.sun.net.httpserver.HttpServer;
import com.syviren.user.LoginActivity;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.VmsServer;
import testutil.Granted;
import testutil.Page;
import testutil.ScriptLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class BonatvLiveActivityTest {
    HttpServer vms;
    String host;
    BonatvApplication app;
    BonatvLiveActivity live;

    @Before
    public void setUp() throws Exception {
        vms = VmsServer.start(0, Paths.get("stubs/vms-data.json"));
        host = "http://127.0.0.1:" + vms.getAddress().getPort();
        app = (BonatvApplication) RuntimeEnvironment.getApplication();
        // The account is saved before the activity is built; the last test shows that an expired
        // account makes a new activity finish at once.
        Granted.save(app, host, null);
        live = Robolectric.buildActivity(BonatvLiveActivity.class).setup().get();
        View root = live.getWindow().getDecorView();
        // A fixed layout size gives the views real bounds before any key or touch is sent.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        shadowOf(Looper.getMainLooper()).idle();
        // Scripts sent during startup are dropped, so the assertions only see what each test
        // triggers.
        ScriptLog.scripts.clear();
        ScriptLog.page = null;
    }

    @After
    public void tearDown() {
        vms.stop(0);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void key(int code) {
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    @Test
    public void homePageGetsUserInfoChannelsAndServerTime() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calling every registered network callback simulates the network coming up, after which
        // the activity loads the local main.html asset.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        idle();
        assertEquals("file:///android_asset/main.html", shadowOf(live.webView).getLastLoadedUrl());

        // From here on the page is set, so the scripts sent by webUIOK reach it.
        ScriptLog.page = new Page(live);
        live.webUIOK();
        idle();
        assertTrue(ScriptLog.sent("PlayerCtx.homeMode=false"));
        // The user-info script is the last one sent and carries all the fields in one string,
        // ending with a call that loads the channels.
        String info = ScriptLog.scripts.get(ScriptLog.scripts.size() - 1);
        for (String part : new String[]{"PlayerCtx.uinfo_id='ann'", "PlayerCtx.uinfo_ver='1.0'",
                "PlayerCtx.uinfo_act_date=1700000000", "PlayerCtx.uinfo_exp_date=1900000000",
                "PlayerCtx.apiInfo.host='" + host + "'", "PlayerCtx.apiInfo.uid='u1'", "PlayerCtx.apiInfo.cid='live1'",
                "PlayerCtx.apiInfo.referer='http://syviren.tv/'", "PlayerCtx.uinfo_ok=true;loadChannelsControl();"}) {
            assertTrue(part, info.contains(part));
        }
        ScriptLog.scripts.clear();
        // Two one-second steps produce two serverTime updates, one per second.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(2, ScriptLog.scripts.stream().filter(s -> s.startsWith("PlayerCtx.serverTime=")).count());

        // After index 1 is picked in the page and updateUserInfo runs, the player should be on the
        // second channel and the page should have exactly one timer.
        ScriptLog.page.eval("playByIndex(true, 1)");
        live.updateUserInfo();
        idle();
        assertTrue(live.player.getCurrentFileInfo().url.endsWith("/live/ch2"));
        assertEquals("1", ScriptLog.page.eval("Channels.playing"));
        assertEquals("1", ScriptLog.page.eval("Object.keys(timers).length"));

        LicenseManager.AccountInfo account = app.licenseManager.loadAccount();
        // Zeroing the first product's leftTime makes the next updateUserInfo mark the user as not
        // ok and show the expired view.
        account.products[0].leftTime = 0;
        app.licenseManager.saveAccount(account);
        live.updateUserInfo();
        assertTrue(ScriptLog.sent("PlayerCtx.uinfo_ok=false; showExpired();"));
    }

    @Test
    public void closingTheHomeReleasesItsNetworkRequest() {
        ConnectivityManager cm = (ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Building and destroying a second activity must return the callback count to its earlier
        // value.
        int before = shadowOf(cm).getNetworkCallbacks().size();
        Robolectric.buildActivity(BonatvLiveActivity.class).setup().destroy();
        assertEquals(before, shadowOf(cm).getNetworkCallbacks().size());
    }

    @Test
    public void playingAChannelShowsItsNumberAndNameInFullScreen() throws Exception {
        live.playVideo("http://127.0.0.1:8090/live/ch1", "http://ref/", true, "News", "1", false);
        idle();
        assertEquals("http://127.0.0.1:8090/live/ch1", live.player.getCurrentFileInfo().url);
        assertEquals("http://ref/", live.player.getCurrentFileInfo().streamer);
        // Only the referer and the start of the video_codecs entry in attrs are matched, not the
        // codec list itself.
        assertTrue(live.player.getCurrentFileInfo().attrs.contains("\"referer\": \"http://syviren.tv/\", \"video_codecs\": \""));
        assertTrue(live.player.playing());
        assertEquals("News", live.controller.titleText.getText().toString());
        // After a direct playVideo the channel number stays hidden; it appears after the key
        // switch below.
        assertEquals(View.INVISIBLE, live.channelNoView.getVisibility());

        ScriptLog.page = new Page(live);
        live.updateUserInfo();
        idle();
        // DOWN then ENTER picks the next channel and enters full screen; the number view hides
        // again within 3000 ms.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_ENTER);
        assertTrue(live.fullScreen);
        assertTrue(live.player.getCurrentFileInfo().url.endsWith("/live/ch2"));
        assertEquals("2", live.channelNoView.getText().toString());
        assertEquals("体育频道", live.channelNameView.getText().toString());
        assertEquals(View.VISIBLE, live.channelNameView.getVisibility());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, live.channelNoView.getVisibility());
    }

    @Test
    public void channelListAndNumberKeysInFullScreen() {
        live.playVideo("http://127.0.0.1:8090/live/ch1", "", true, "News", "1", false);
        live.switchFull(true);
        live.sendChannelList(true, 0, new String[]{"News", "Sport", "Movies"}, new String[]{"c1", "c2", "c3"});
        idle();
        assertEquals(3, live.channelList.getCount());
        // MENU toggles the channel list's target view between visible and invisible.
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, live.channelList.getTargetView().getVisibility());
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(View.INVISIBLE, live.channelList.getTargetView().getVisibility());

        // Clicking row 2 sends playByIndex for index 2 and sets currentIndex to match.
        live.channelList.performItemClick(live.channelList.getChildAt(2), 2, 2);
        assertEquals("playByIndex(true,2, true)", ScriptLog.scripts.get(ScriptLog.scripts.size() - 1));
        assertEquals(2, live.currentIndex);

        // Digits typed in full screen build a channel number shown on screen; 2500 ms after the
        // last digit, "12" is sent as zero-based index 11.
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_2);
        assertEquals("12", live.channelNoView.getText().toString());
        assertEquals(View.VISIBLE, live.channelNoView.getVisibility());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(ScriptLog.sent("playByIndex(true, 11);"));
        // A third digit sends at once, with no delay: 103 becomes index 102.
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_0);
        key(KeyEvent.KEYCODE_3);
        assertTrue(ScriptLog.sent("playByIndex(true, 102);"));
    }

    @Test
    public void keysTouchesAndFullScreen() {
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Outside full screen a DPAD key goes to the page as a keyCode object, with 40 for down.
        assertTrue(ScriptLog.sent("window.VMSUI.KN({'keyCode':40})"));
        live.playVideo("http://127.0.0.1:8090/vod/f1.json", "", false, "Film", "1", false);
        idle();
        // After loaded(600000), a click on the player enters full screen and BACK leaves it.
        live.player.loaded(600000);
        live.player.performClick();
        idle();
        assertTrue(live.fullScreen);
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(live.fullScreen);
        live.switchFull(true);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        int before = live.player.currentPosition();
        long t = SystemClock.uptimeMillis();
        // A 100 px drag to the right, followed by 1500 ms, moves the position forward by at least
        // 10 s.
        live.player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        live.player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 300, 0));
        live.player.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 300, 0));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(live.player.currentPosition() >= before + 10000);

        ScriptLog.scripts.clear();
        // With the last touch 21 s in the past, the first script the next key sends refreshes the
        // page's key time and hides the stop-video UI.
        live.lastTouchTime = System.nanoTime() - 21000000000L;
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("VMSUI.KN.updateKeyTime();showStopVideoUI(false);", ScriptLog.scripts.get(0));
    }

    @Test
    public void settingsToggleRtmfpAndReletDialog() throws Exception {
        // A real PlayerService is bound and a holder is created over the app preferences, so the
        // settings toggle can reach the client.
        PlayerService service = Robolectric.setupService(PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));
        app.playerHolder = new PlayerFileInfoHolder(app, app.preferences);
        idle();

        key(KeyEvent.KEYCODE_SETTINGS);
        assertTrue(live.settingsDialog.dialog.isShowing());
        CheckBox toggle = (CheckBox) live.settingsDialog.view.findViewById(R.id.cb_rtmfp_on);
        // rtmfp_on starts checked; one click stores false, and the next playVideo applies it, so
        // the client's allowRtmfpGet becomes false.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(app.preferences.getBoolean("rtmfp_on", true));
        live.playVideo("http://127.0.0.1:8090/live/ch1", "", true, "News", "1", false);
        idle();
        assertFalse(service.client.allowRtmfpGet);

        live.showReletDlg();
        idle();
        assertTrue(live.reletDialog.isShowing());
    }

    @Test
    public void licenceEventsStopPlaybackOrSendToLogin() throws Exception {
        // An ownership change with true stops the video in the page and shows the message dialog.
        live.userInfoManager.ownershipListener.onOwnershipChanged(true);
        assertTrue(ScriptLog.sent("stopVideo();"));
        assertTrue(live.msgDialog.dialog.isShowing());

        // Logging out opens LoginActivity with cid "c1".
        app.licenseManager.logout();
        idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("c1", login.getStringExtra("cid"));

        LicenseManager.AccountInfo account = Granted.save(app, host, null);
        // An expire time one minute in the past gives EXPIRE, so a newly built activity finishes
        // at once and starts LoginActivity instead.
        account.products[0].expireTime = System.currentTimeMillis() / 1000 - 60;
        app.licenseManager.saveAccount(account);
        assertEquals(BonatvApplication.AuthStatus.EXPIRE, app.getAuthStatus());
        BonatvLiveActivity expired = Robolectric.buildActivity(BonatvLiveActivity.class).setup().get();
        assertTrue(expired.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
