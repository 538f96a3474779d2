/*
 * Tests the menu, category, search and history screens against a VmsServer on a free port, with an
 * account saved before each test. show() lays a screen out at 1280x720 so that adapters create
 * their rows and cells. click() turns an adapter position into a child index. detail() checks that
 * the next started activity is the detail screen with the expected type and nav. Category screens
 * start from intents built by category().
 */
package com.syviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import b00li.vms.listPlaylist.PlaylistInfo;
import b00li.vms.listVideo.VodInfo;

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
import org.robolectric.shadows.ShadowToast;

import standin.VmsServer;
import testutil.Granted;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VodScreensTest {
    HttpServer server;
    BonatvApplication app;

    @Before
    public void setUp() throws Exception {
        server = VmsServer.start(0, Paths.get("stubs/vms-data.json"));
        app = (BonatvApplication) RuntimeEnvironment.getApplication();
        // Every test starts signed in; the login test logs out on purpose.
        Granted.save(app, "http://127.0.0.1:" + server.getAddress().getPort(), null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Lays the screen out at 1280x720, so that lists and grids make their rows and cells. */
    static <T extends Activity> T show(T activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1280, 720);
        return activity;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void click(AbsListView list, int position) {
        // The child index is the position minus the first visible position, which keeps clicks
        // right after the grid has scrolled.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    static Intent detail(Activity activity, int type, String nav) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syviren.BonatvVODDetailActivity", intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
        assertEquals(nav, intent.getStringExtra("nav"));
        return intent;
    }

    static Intent category(String keyword, String cid) {
        // The same extra keys the menu puts on the intent it starts.
        return new Intent().putExtra("syviren.keyword", keyword).putExtra("syviren.cid", cid);
    }

    @Test
    public void menuListsHistoryAndCategoriesAndOpensTheirScreens() {
        BonatvVODActivity menu = show(Robolectric.buildActivity(BonatvVODActivity.class).setup().get());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < menu.listView.getChildCount(); i++) {
            names.append(text(menu.listView.getChildAt(i), R.id.item_tv_title)).append(' ');
        }
        // Names are read from the laid-out rows: history first, then the categories.
        assertEquals("观看记录 电影 电视剧 综艺 纪录片 音乐 少儿 国产 完结 ", names.toString());

        // Row 3 starts the category screen with its keyword and cid "3"; row 0 starts the history
        // screen.
        click(menu.listView, 3);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(BonatvVODCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("综艺", intent.getStringExtra("syviren.keyword"));
        assertEquals("3", intent.getStringExtra("syviren.cid"));
        click(menu.listView, 0);
        assertEquals(BonatvVODHistoryActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuSendsAUserWithoutAccountToLogin() {
        // Without an account the menu finishes during setup and starts login through the
        // application, with cid "c1".
        app.licenseManager.logout();
        BonatvVODActivity menu = Robolectric.buildActivity(BonatvVODActivity.class).setup().get();
        assertTrue(menu.isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("c1", login.getStringExtra("cid"));
    }

    @Test
    public void filmCategoryPagesNarrowsSortsAndOpensAVideo() {
        BonatvVODCategoryActivity screen = Robolectric.buildActivity(BonatvVODCategoryActivity.class,
                category("电影", "1")).setup().get();
        Wait.until(() -> screen.videos != null && screen.videos.size() == 10);
        View cell = show(screen).videoGrid.getChildAt(0);
        assertEquals("孤胆行动", text(cell, R.id.gv_tv_category_title));
        assertEquals("7.8 pts", text(cell, R.id.tv_score));
        // The cell is first built for the unscored video and then reused for video 0, which has a
        // score, so the score view must be shown again.
        screen.videos.get(1).setRate(0); // a cell that showed a video without score shows the next one's
        View reused = screen.videoGrid.gridAdapter.getView(screen.videoGrid.gridAdapter.getView(null, 1, null), 0, null);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_score).getVisibility());
        // The total counts all 12 videos, although only 10 have loaded.
        assertEquals("12", screen.totalText.getText().toString());
        // The label counts pages of half a request (pageCount * 2), as the first commit wrote it.
        assertEquals("1/4", screen.pageText.getText().toString());

        // Two rows of four show; moving to the last cell fetches the second page.
        assertEquals(8, screen.videoGrid.getChildCount());
        // Selecting the last loaded cell and laying out again makes the grid reach its end, which
        // asks for the next page.
        screen.videoGrid.setSelection(9);
        show(screen);
        Wait.until(() -> screen.videos.size() == 12);

        // Each sort reloads from the first page. The first id checks the new order.
        click(screen.categoryList, 1); // 最热
        Wait.until(() -> screen.videos.size() == 10 && "f6".equals(screen.videos.get(0).getId()));
        click(screen.categoryList, 0); // 最新
        Wait.until(() -> screen.videos.size() == 10 && "f10".equals(screen.videos.get(0).getId()));
        assertEquals("夜行侦探", text(show(screen).videoGrid.getChildAt(0), R.id.gv_tv_category_title));

        // The genre narrows the list to 5, and the total follows. Cell 3 opens f8 with the nav
        // joined by a slash.
        click(screen.categoryList, 2); // 动作
        Wait.until(() -> screen.videos.size() == 5);
        assertEquals("5", screen.totalText.getText().toString());
        click(show(screen).videoGrid, 3);
        VodInfo info = (VodInfo) detail(screen, 1, "电影/动作").getSerializableExtra("info");
        assertEquals("f8", info.getId());
    }

    @Test
    public void anAppendThatFailsAsksForTheSamePageAgainAfterAPause() throws Exception {
        BonatvVODCategoryActivity screen = Robolectric.buildActivity(BonatvVODCategoryActivity.class,
                category("电影", "1")).setup().get();
        Wait.until(() -> screen.videos != null && screen.videos.size() == 10);
        // The server restarts on the same port below, because the screen keeps asking that
        // address.
        int port = server.getAddress().getPort();
        server.stop(0);
        show(screen).videoGrid.setSelection(9);
        show(screen);
        // pageNo stays 1 because the failed page is not counted as loaded.
        Wait.until(() -> screen.pageInfo.pageNo == 1); // the failed page 2 waits to be asked again

        server = VmsServer.start(port, Paths.get("stubs/vms-data.json"));
        // Three seconds of looper time let the retry delay pass, so the screen asks for page 2
        // again and appends it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Wait.until(() -> screen.videos.size() == 12);
    }

    @Test
    public void finishedSeriesOpensAtItsFirstEpisodeAndPlaysTheNext() {
        BonatvVODCategoryActivity screen = Robolectric.buildActivity(BonatvVODCategoryActivity.class,
                category("完结", "8")).setup().get();
        // The score and reuse checks mirror the film grid, here with playlists and their episode
        // count.
        Wait.until(() -> screen.playlists != null && screen.playlists.size() == 3);
        View cell = show(screen).videoGrid.getChildAt(1);
        assertEquals("老友重逢", text(cell, R.id.gv_tv_category_title));
        assertEquals("8.9 pts", text(cell, R.id.tv_score));
        screen.playlists.get(0).setRate(0.0);
        View reused = screen.videoGrid.gridAdapter.getView(screen.videoGrid.gridAdapter.getView(null, 0, null), 1, null);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_score).getVisibility());
        assertEquals("3 episodes", text(cell, R.id.tv_latest));
        click(screen.videoGrid, 1);
        // A finished series opens at episode 1, not at the newest episode, and finishing an
        // episode plays the next one.
        BonatvVODDetailActivity a = Robolectric.buildActivity(BonatvVODDetailActivity.class, detail(screen, 2, "完结")).setup().get();
        Wait.until(() -> a.vodList != null);
        assertEquals("http://127.0.0.1:8090/vod/vod/p13e1.json?type=vod", a.player.getCurrentFileInfo().url);
        a.player.complete();
        assertEquals("http://127.0.0.1:8090/vod/vod/p13e2.json?type=vod", a.player.getCurrentFileInfo().url);
    }

    @Test
    public void searchListsMatchingVideosAndOpensOne() {
        BonatvSearchVideosActivity screen = Robolectric.buildActivity(BonatvSearchVideosActivity.class).setup().get();
        // An empty keyword shows a toast and sends no request, so pageInfo stays null.
        screen.findViewById(R.id.ib_search_go).performClick();
        assertEquals("Please enter a keyword", text(ShadowToast.getLatestToast().getView(), R.id.tvToastContent));
        assertNull(screen.pageInfo);

        // The clicked result opens as a video with the keyword as its nav.
        screen.keywordEdit.setText("科幻");
        screen.findViewById(R.id.ib_search_go).performClick();
        Wait.until(() -> screen.videos.size() == 3);
        show(screen);
        assertEquals("3 videos found", screen.totalText.getText().toString());
        assertEquals("机械黎明", text(screen.videoGrid.getChildAt(1), R.id.gv_tv_category_title));
        click(screen.videoGrid, 1);
        assertEquals("f8", ((VodInfo) detail(screen, 1, "科幻").getSerializableExtra("info")).getId());

        // A new search replaces the results; its second page follows as the grid shows its end.
        screen.keywordEdit.setText("电影");
        screen.findViewById(R.id.ib_search_go).performClick();
        // The first page holds at least 10 results. Laying out brings the grid to its end, which
        // loads the rest, 12 in all.
        Wait.until(() -> screen.videos.size() >= 10);
        show(screen);
        Wait.until(() -> screen.videos.size() == 12);
    }

    @Test
    public void historyShowsRecordsNewestFirstPagesAndOpensThem() {
        // Last-played times rise with i, so h12 is the newest. Its position of 60000 + 12000 =
        // 72000 ms shows as 1:12. Only h12 is a playlist, so only its label names the episode.
        for (int i = 1; i <= 12; i++) {
            VodInfo record = new VodInfo();
            record.setId("h" + i);
            record.setName("Show " + i);
            record.setVodType(i == 12 ? "playlist" : "video");
            record.setCurrentEpisode(2);
            record.setPosition(60000 + i * 1000);
            app.playlistDatabase.addPlayStatus(record);
            app.playlistDatabase.updateLastPlayed("h" + i, null, i * 1000L);
        }
        BonatvVODHistoryActivity screen = show(Robolectric.buildActivity(BonatvVODHistoryActivity.class).setup().get());
        View first = screen.historyGrid.getChildAt(0), second = screen.historyGrid.getChildAt(1);
        assertEquals("Show 12", text(first, R.id.gv_tv_category_title));
        assertEquals("Episode 2, watched to 1:12", text(first, R.id.tv_latest));
        assertEquals("Show 11", text(second, R.id.gv_tv_category_title));
        assertEquals("Watched to 1:11", text(second, R.id.tv_latest));
        assertEquals("12", screen.totalText.getText().toString());
        // Twelve records give two pages. Moving to cell 9 loads the rest and the label moves to
        // 2/2.
        assertEquals("1/2", screen.pageText.getText().toString());
        screen.historyVideos.get(1).setRate(8.5f); // the records have no score, but this one
        View reused = screen.historyGrid.gridAdapter.getView(screen.historyGrid.gridAdapter.getView(null, 0, null), 1, null);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_score).getVisibility());

        // The record type decides the extra: h12, a playlist, opens as type 2 with a PlaylistInfo,
        // and h11 opens as type 1 with a VodInfo.
        click(screen.historyGrid, 0);
        assertEquals("h12", ((PlaylistInfo) detail(screen, 2, "最近观看").getSerializableExtra("info")).getId());
        click(screen.historyGrid, 1);
        assertEquals("h11", ((VodInfo) detail(screen, 1, "最近观看").getSerializableExtra("info")).getId());

        screen.historyGrid.setSelection(9);
        show(screen);
        assertEquals(12, screen.historyVideos.size());
        assertEquals("2/2", screen.pageText.getText().toString());
    }
}

