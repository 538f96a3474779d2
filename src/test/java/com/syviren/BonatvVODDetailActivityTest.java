/*
 * Tests the VOD detail screen under Robolectric against a VmsServer that setUp starts on a free
 * port from stubs/vms-data.json, with each test saving an account through Granted that points at
 * that server. Tests open screens through open(), which first tears down the controller held in
 * screen, so one detail activity runs at a time and a reopened screen reads the play status the
 * last one stored. Helpers lay the window out at 1280x720 so that grids create their child views,
 * and advance the main looper so delayed work such as saving, hiding and retrying runs. The tests
 * cover single videos, playlists, request retries, full-screen keys and licence rules.
 */
package com.syviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import b00li.vms.listPlaylist.PlaylistInfo;
import b00li.vms.listVideo.VodInfo;

import com.sun.net.httpserver.HttpServer;
import com.syviren.user.LoginActivity;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.license.LicenseManager;
import standin.VmsServer;
import testutil.Granted;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class BonatvVODDetailActivityTest {
    /**
     * Prefix of the play URLs the player receives; it names port 8090 whatever port setUp binds,
     * so these URLs do not follow host().
     */
    static final String VOD = "http://127.0.0.1:8090/vod/vod/";
    HttpServer vms;
    BonatvApplication app;
    /**
     * Controller of the screen that open() or a test built last; open() runs it to destroy before
     * building the next one.
     */
    ActivityController<BonatvVODDetailActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which host() reads back, so Granted.save can
        // only be given the address after this line.
        vms = VmsServer.start(0, Paths.get("stubs/vms-data.json"));
        app = (BonatvApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        vms.stop(0);
    }

    String host() {
        return "http://127.0.0.1:" + vms.getAddress().getPort();
    }

    /** Leaves the open screen, if any, and opens the detail of info at 1280x720. */
    BonatvVODDetailActivity open(Serializable info, int cid) {
        // Taking the old screen through pause, stop and destroy ends its playback and timers
        // before the new screen starts, so two screens never share the player state or the
        // database.
        if (screen != null) screen.pause().stop().destroy();
        // Type is 1 for a VodInfo and 2 for anything else, here a PlaylistInfo.
        Intent intent = new Intent(app, BonatvVODDetailActivity.class).putExtra("type", info instanceof VodInfo ? 1 : 2)
                .putExtra("nav", "电影").putExtra("info", info).putExtra("cid", cid);
        BonatvVODDetailActivity a = (screen = Robolectric.buildActivity(BonatvVODDetailActivity.class, intent)).setup().get();
        // A playlist's episodes arrive over HTTP, so the wait for vodList makes sure a file is
        // queued before url() is read. A film's file is already there after setup, as the first
        // test reads it at once.
        if (info instanceof PlaylistInfo) Wait.until(() -> a.vodList != null);
        layout(a);
        return a;
    }

    static void layout(BonatvVODDetailActivity a) {
        // The first idle lets work posted during setup finish before measuring. The second lets
        // work posted by the layout pass run, such as adapters filling cells.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1280, 720);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /**
     * Only the id and a play path of "/vod/" plus the id are set; the title, cast and other fields
     * the first test checks come from the server.
     */
    static VodInfo film(String id) {
        VodInfo info = new VodInfo();
        info.setId(id);
        info.setPlaypath("/vod/" + id);
        return info;
    }

    /**
     * Three episodes match the three cells and the p1e1 to p1e3 files that the playlist test
     * expects.
     */
    static PlaylistInfo playlist(String id) {
        PlaylistInfo info = new PlaylistInfo();
        info.setId(id);
        info.setName(id);
        info.setEpisodes(3);
        return info;
    }

    static String url(BonatvVODDetailActivity a) {
        // Returns null rather than failing when the player has no file yet.
        return a.player.fileCount() == 0 ? null : a.player.getCurrentFileInfo().url;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Sends both halves of the key press, then runs whatever the handlers posted so that the next
     * assertion sees their effect.
     */
    static void key(BonatvVODDetailActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ShadowLooper.idleMainLooper();
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void singleVideoShowsItsDetailPlaysResumesAndOpensRelatedVideos() throws Exception {
        Granted.save(app, host(), null);
        BonatvVODDetailActivity a = open(film("f1"), -1);
        // Related videos and the description load over HTTP. Laying out again afterwards gives the
        // grid child views for all 7 items.
        Wait.until(() -> a.episodeGrid.getCount() == 7 && text(a.descView).length() > 0);
        layout(a);
        assertEquals("孤胆行动 中国 电影 李明 2024-05-01 09:00:00 孤胆行动。", text(a.titleView) + " " + text(a.districtView) + " "
                + text(a.categoryView) + " " + text(a.actorView) + " " + text(a.ctimeView) + " " + text(a.descView));
        assertEquals(VOD + "f1.json?type=vod", url(a));
        // The file attributes are a JSON text, and the test checks that it carries the referer
        // entry.
        assertTrue(a.player.getCurrentFileInfo().attrs.contains("\"referer\": \"http://syviren.tv/\""));
        assertEquals(7, a.episodeGrid.getChildCount());
        assertEquals("星际远航 孤胆行动 极速追击", text(a.episodeGrid.getChildAt(0).findViewById(R.id.tv_related_title)) + " "
                + text(a.episodeGrid.getChildAt(1).findViewById(R.id.tv_related_title)) + " "
                + text(a.episodeGrid.getChildAt(2).findViewById(R.id.tv_related_title)));
        // Clicking a related video starts a new detail screen for it, here f6, instead of changing
        // the current one.
        a.episodeGrid.performItemClick(a.episodeGrid.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BonatvVODDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f6", ((VodInfo) next.getSerializableExtra("info")).getId());

        // A duration of 5,400,000 ms (90 minutes) lets playback run. Seven seconds of looper time
        // are enough for the screen to store a position of at least 3000 ms.
        a.player.loaded(5400000);
        idle(7);
        long saved = app.playlistDatabase.getPlayStatus("f1").position;
        assertTrue(saved >= 3000);
        // Reopening the same film starts at the stored position or later.
        BonatvVODDetailActivity again = open(film("f1"), -1);
        again.player.loaded(5400000);
        idle(1);
        assertTrue(again.player.currentPosition() >= saved);
    }

    @Test
    public void playlistPlaysFromTheSavedOrNewestEpisodeAndWalksTowardTheNewest() throws Exception {
        Granted.save(app, host(), null);
        BonatvVODDetailActivity a = open(playlist("p1"), -1);
        // With no stored status the playlist starts at its newest episode, the third of three.
        assertEquals(VOD + "p1e3.json?type=vod", url(a));
        assertEquals(3, a.episodeGrid.getChildCount());
        // Cell 1 holds episode 2, because the grid lists episodes from newest to oldest. The play
        // status then records the episodes played in order, "3,2", and keeps episode 2 as current,
        // while the icon moves to the playing cell.
        a.episodeGrid.performItemClick(a.episodeGrid.getChildAt(1), 1, 1);
        assertEquals(VOD + "p1e2.json?type=vod", url(a));
        assertEquals(View.VISIBLE, a.episodeGrid.getChildAt(1).findViewById(R.id.iv_icon).getVisibility());
        assertEquals(View.GONE, a.episodeGrid.getChildAt(0).findViewById(R.id.iv_icon).getVisibility());
        assertEquals("3,2", DatabaseUtils.stringForQuery(app.playlistDatabase.db, "SELECT episodes_nos FROM play_status WHERE id = 'p1'", null));
        assertEquals(2, app.playlistDatabase.getPlayStatus("p1").episodeNo);

        // The reopened playlist resumes at the stored episode 2. Finishing it moves toward the
        // newest episode, 3, and keeps full screen. Finishing the newest episode leaves full
        // screen.
        a = open(playlist("p1"), -1);
        assertEquals(VOD + "p1e2.json?type=vod", url(a));
        a.zoomInButton.performClick();
        a.player.complete();
        assertEquals(VOD + "p1e3.json?type=vod", url(a));
        assertTrue(a.fullScreen);
        a.player.complete();
        assertFalse(a.fullScreen);
        screen.pause().stop().destroy();
        assertFalse(a.handler.hasMessages(10016)); // the playlist's play-timeout check ends with the screen
    }

    @Test
    public void failedRequestsAreAskedAgainAfterAPauseNotAtOnce() throws Exception {
        // Every request is counted and answered with status 500. A length of -1 sends no body.
        AtomicInteger hits = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            Granted.save(app, "http://127.0.0.1:" + failing.getAddress().getPort(), null);
            // A video asks for related videos and its info; a playlist for its episodes and its info.
            for (Serializable info : new Serializable[]{film("f1"), playlist("p1")}) {
                // The screen is built here instead of through open(), because open() would wait
                // for a playlist's vodList, which no failing request can fill.
                if (screen != null) screen.pause().stop().destroy();
                hits.set(0);
                screen = Robolectric.buildActivity(BonatvVODDetailActivity.class, new Intent(app, BonatvVODDetailActivity.class)
                        .putExtra("type", info instanceof VodInfo ? 1 : 2).putExtra("nav", "电影").putExtra("info", info)).setup();
                // Half a second of real time lets the first requests arrive. Each kind of screen
                // must then have made exactly two requests, with no retry yet.
                long settled = System.currentTimeMillis() + 500;
                Wait.until(() -> System.currentTimeMillis() > settled);
                int asked = hits.get();
                assertEquals(2, asked);
                // Advancing the looper one second per poll runs the delayed retries until the
                // request count has doubled.
                Wait.until(() -> {
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    return hits.get() >= 2 * asked;
                });
            }
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void fullScreenShowsThePanelWhileKeysMoveInItPausesAndSeeks() throws Exception {
        Granted.save(app, host(), null);
        BonatvVODDetailActivity a = open(playlist("p1"), -1);
        // A 600,000 ms duration gives the later seek room to move forward.
        a.player.loaded(600000);
        a.player.performClick();
        assertTrue(a.fullScreen);
        assertEquals(View.VISIBLE, a.floatEpisodesLayout.getVisibility());
        idle(3);
        // The panel shows when full screen starts. A key pressed 3 seconds later keeps it visible
        // 3 seconds after that, so each key restarts its hide timer.
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        idle(3);
        assertEquals(View.VISIBLE, a.floatEpisodesLayout.getVisibility());
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // After the second key the panel is still shown at 4 seconds and gone at 5, so it hides
        // between 4 and 5 seconds after the last key.
        idle(4);
        assertEquals(2, a.floatEpisodeList.getSelectedItemPosition());
        assertEquals(View.VISIBLE, a.floatEpisodesLayout.getVisibility());
        idle(1);
        assertEquals(View.GONE, a.floatEpisodesLayout.getVisibility());
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, a.floatEpisodesLayout.getVisibility());
        // The first BACK only hides the panel; the second one leaves full screen.
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.fullScreen && a.floatEpisodesLayout.getVisibility() == View.GONE);
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.fullScreen);

        a.zoomInButton.performClick();
        assertTrue(a.fullScreen);
        // Five idle seconds let the panel started by the zoom button hide, so the ENTER keys reach
        // the controller.
        idle(5);
        key(a, KeyEvent.KEYCODE_ENTER); // shows the controller
        key(a, KeyEvent.KEYCODE_ENTER);
        assertTrue(a.player.pausing());
        int at = a.player.currentPosition();
        long t = SystemClock.uptimeMillis();
        // A drag of 100 px to the right on the player moves the position forward by exactly one
        // Controller.STEP while paused.
        a.player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        a.player.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400, 100, 0));
        a.player.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400, 100, 0));
        idle(1);
        assertEquals(at + Controller.STEP, a.player.currentPosition());
        key(a, KeyEvent.KEYCODE_ENTER);
        assertTrue(a.player.playing());
    }

    @Test
    public void licenceRulesStopPlayback() throws Exception {
        // With a trial account no file is queued, and the dialog shows the no-licence text until
        // OK closes it.
        Granted.save(app, host(), new JSONObject().put("trial", true));
        BonatvVODDetailActivity a = open(film("f1"), -1);
        assertEquals(0, a.player.fileCount());
        assertEquals(app.getString(R.string.vod_detail_play_no_license_text), text(a.msgDialog.view.findViewById(R.id.dialog_msg_text)));
        assertTrue(a.msgDialog.dialog.isShowing());
        a.msgDialog.view.findViewById(R.id.buttonOK).performClick();
        assertFalse(a.msgDialog.dialog.isShowing());

        // With no time left, the screen finishes and sends the user to login through the
        // application, with cid "c1" instead of the -1 the intent carried.
        LicenseManager.AccountInfo account = Granted.save(app, host(), null);
        account.products[0].leftTime = 0;
        app.licenseManager.saveAccount(account);
        a = open(film("f1"), -1);
        assertTrue(a.isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("c1", login.getStringExtra("cid"));

        // This server answers the single-session check with own set to false. The screen then
        // shows the one-session message and does not play.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            byte[] body = "{\"code\":\"OK\",\"own\":false}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        Granted.save(app, host(), new JSONObject().put("single", "http://127.0.0.1:" + other.getAddress().getPort() + "/single?app=1"));
        BonatvVODDetailActivity taken = open(film("f1"), -1);
        Wait.until(() -> taken.msgDialog.dialog.isShowing());
        other.stop(0);
        assertEquals(app.getString(R.string.msg_one_play_session), text(taken.msgDialog.view.findViewById(R.id.dialog_msg_text)));
        assertFalse(taken.player.playing());

        Granted.save(app, host(), null);
        a = open(film("f1"), -1);
        assertTrue(a.player.playing());
        // Logging out while playing stops the player and opens login once the looper runs.
        app.licenseManager.logout();
        ShadowLooper.idleMainLooper();
        assertFalse(a.player.playing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Granted.save(app, host(), null);
        a = open(playlist("p1"), -1);
        // Set 30 seconds short of maxPlayIdleSeconds, a minute of looper time brings up the
        // marquee while play goes on. Set one second past the limit, a minute later playback has
        // stopped.
        a.lastInteractionTime = System.currentTimeMillis() - (a.maxPlayIdleSeconds - 30) * 1000;
        idle(60);
        assertEquals(View.VISIBLE, a.infoMarquee.getVisibility());
        assertTrue(a.player.playing());
        a.lastInteractionTime = System.currentTimeMillis() - (a.maxPlayIdleSeconds + 1) * 1000;
        idle(60);
        assertFalse(a.player.playing());
    }
}
