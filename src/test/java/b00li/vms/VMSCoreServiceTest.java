/*
 * Calls VMSCoreService's search, playlist, episode and info methods against a local HTTP server
 * loaded from the JSON data file, and checks the lists, pages and errors they return. Each call
 * answers through a callback, so the recorders store results in fields and the tests poll those
 * fields with Wait.until. videoRecorder first resets videos to null, so the same field can signal
 * each new answer. The service helper adds a path prefix to the server's address, and the error
 * test uses it to reach a route that doesn't exist.
 */
package b00li.vms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import b00li.vms.listPlaylist.PlaylistInfo;
import b00li.vms.listVideo.VodInfo;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.VmsServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class VMSCoreServiceTest {
    HttpServer server;
    VMSCoreService service;
    List<VodInfo> videos;
    VMSCoreService.Page page;
    Error error;

    @Before
    public void setUp() throws Exception {
        server = VmsServer.start(0, Paths.get("stubs/vms-data.json"));
        service = service("");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    VMSCoreService service(String path) {
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return new VMSCoreService("u1", host, "ref", "", "u1", "http://vod/", "");
    }

    VMSCoreService.IOnListVideosCallBack videoRecorder() {
        videos = null;
        return new VMSCoreService.IOnListVideosCallBack() {
            @Override
            public void onListVideo(List<VodInfo> list, VMSCoreService.Page pageInfo) {
                videos = list;
                // page is never reset, so it keeps the last page answered until the next callback
                // replaces it.
                page = pageInfo;
            }

            @Override
            public void onError(Error err) {
                error = err;
            }
        };
    }

    /**
     * Ids are collected in list order, so comparing two results checks their order as well as
     * their members.
     */
    List<String> ids(List<VodInfo> list) {
        List<String> ids = new ArrayList<String>();
        for (VodInfo v : list) {
            ids.add(v.getId());
        }
        return ids;
    }

    @Test
    public void searchesSortAndPageVideos() {
        // Page(10) is large enough for all 5 matches, so a single call returns every one of them.
        service.searchVideos("电影|动作", 2, "totalhot desc", videoRecorder(), new VMSCoreService.Page(10));
        Wait.until(() -> videos != null);
        assertEquals(5, (int) page.total);
        // The loop starts at index 1: each pair must be non-increasing by totalhot, and each
        // result from index 1 on must carry the second tag.
        for (int i = 1; i < videos.size(); i++) {
            assertTrue(videos.get(i - 1).getTotalhot() >= videos.get(i).getTotalhot());
            assertTrue(videos.get(i).getTags().contains("动作"));
        }
        List<String> byHot = ids(videos);

        service.searchVideos("电影|动作", 2, "updated_time desc", videoRecorder(), new VMSCoreService.Page(10));
        Wait.until(() -> videos != null);
        for (int i = 1; i < videos.size(); i++) {
            assertTrue(videos.get(i - 1).getUpdatedTime().compareTo(videos.get(i).getUpdatedTime()) >= 0);
        }
        // The two orderings must give different id sequences, which shows the order argument has
        // an effect.
        assertTrue(!byHot.equals(ids(videos)));

        // 12 matches at 5 per page give pageCount 3 (pages of 5, 5 and 2); page 2 is full, so it
        // holds 5 items.
        VMSCoreService.Page second = new VMSCoreService.Page(5);
        second.pageNo = 2;
        service.searchVideos("电影", 2, null, videoRecorder(), second);
        Wait.until(() -> videos != null);
        assertEquals(5, videos.size());
        assertEquals(2, (int) page.pageNo);
        assertEquals(3, (int) page.pageCount);
        assertEquals(12, (int) page.total);
    }

    @Test
    public void playlistsEpisodesAndInfo() {
        final List<List<PlaylistInfo>> found = new ArrayList<List<PlaylistInfo>>();
        service.searchPlayList("电视剧|古装", 2, null, new VMSCoreService.IOnListPlaylistCallBack() {
            @Override
            public void onListPlaylist(List<PlaylistInfo> playlist, VMSCoreService.Page pageInfo) {
                found.add(playlist);
            }

            @Override
            public void onError(Error err) {
                error = err;
            }
        }, new VMSCoreService.Page(10));
        // Playlist search has its own callback type; its first answer is used below.
        Wait.until(() -> !found.isEmpty());
        PlaylistInfo drama = found.get(0).get(0);
        assertTrue(drama.getTags().contains("古装"));

        // Lists the episodes of the first playlist found; with a null page the test still expects
        // three items, each linking back to the playlist through getLinkId.
        service.listVideos(drama.getId(), "video", videoRecorder(), null);
        Wait.until(() -> videos != null);
        assertEquals(3, videos.size());
        assertEquals(3, (int) videos.get(0).getNo());
        assertEquals(drama.getId(), videos.get(2).getLinkId());

        final VodInfo[] info = new VodInfo[1];
        service.getVideoInfo("f2", "video", new VMSCoreService.IOnGetVideoInfoCallBack() {
            @Override
            public void onSuccess(VodInfo vodInfo) {
                info[0] = vodInfo;
            }

            @Override
            public void onError(Error err) {
                error = err;
            }
        });
        Wait.until(() -> info[0] != null);
        assertEquals("/vod/f2", info[0].getPlaypath());
    }

    @Test
    public void serverErrorReachesOnError() {
        // The /missing/ prefix points the request at a path the server doesn't serve, so the error
        // callback receives an error with a message.
        service("/missing/").searchVideos("电影", 2, null, videoRecorder(), new VMSCoreService.Page(10));
        Wait.until(() -> error != null);
        assertNotNull(error.getMessage());
    }
}
