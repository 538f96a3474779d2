/*
 * Exercises PlaylistDatabase with a plain video, a playlist and an entry that has only an id. It
 * covers paging counts, updates to position and episode, the comma-joined episode list stored in
 * play_status, and the history order after updateLastPlayed. The short sleeps between inserts keep
 * the rows' timestamps apart.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import b00li.vms.listPlaylist.PlaylistInfo;
import b00li.vms.listVideo.VodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDatabaseTest {
    @Test
    public void recordsVideosAndPlaylistsWithProgress() throws Exception {
        PlaylistDatabase db = new PlaylistDatabase(RuntimeEnvironment.getApplication());
        // With pageSize 2, the three rows added below give pageCount 2 (3/2 rounded up).
        db.pageSize = 2;
        VodInfo video = new VodInfo();
        video.setId("f1");
        video.setName("Film");
        video.setVodType("video");
        db.addPlayStatus(video);
        // p1 has no row yet, so it has no status and adding an episode to it returns false.
        assertNull(db.getPlayStatus("p1"));
        assertFalse(db.addPlayedEpisode("p1", 1));

        PlaylistInfo playlist = new PlaylistInfo();
        playlist.setId("p1");
        playlist.setVodType("playlist");
        playlist.setEpisodes(3);
        VodInfo saved = playlist.toVodInfo();
        saved.setCurrentEpisode(1);
        Thread.sleep(5);
        db.addPlayStatus(saved);
        Thread.sleep(5);
        // An entry that carries only an id still counts toward total.
        db.addPlayStatus(new VodInfo() {{ setId("f2"); }});
        assertEquals(3, db.total);
        assertEquals(2, db.pageCount);

        db.updatePlayStatus("f1", 0, 0, 61000);
        assertEquals(61000, db.getPlayStatus("f1").position);
        // The status read back below gives totalEpisode 3 and episodeNo 2 from this call.
        db.updatePlayStatus("p1", 3, 2, 5000);
        assertTrue(db.addPlayedEpisode("p1", 1));
        assertTrue(db.addPlayedEpisode("p1", 2));
        // Adding episode 2 a second time still returns true, but the stored list stays "1,2", so
        // duplicates are not appended.
        assertTrue(db.addPlayedEpisode("p1", 2));
        PlaylistDatabase.PlayStatus status = db.getPlayStatus("p1");
        assertEquals(2, status.episodeNo);
        assertEquals(3, status.totalEpisode);

        // The raw row is read here to check the stored text form of the episode list.
        Cursor c = db.db.query("play_status", null, "id = ?", new String[]{"p1"}, null, null, null);
        c.moveToFirst();
        assertEquals("1,2", c.getString(c.getColumnIndexOrThrow("episodes_nos")));
        c.close();

        // Giving f1 a last-played time one second ahead puts it first under db.orderBy, with f2
        // next; "0,2" limits the query to the first two rows.
        db.updateLastPlayed("f1", "t.png", System.currentTimeMillis() + 1000);
        c = db.db.query("history", db.columns, null, null, null, null, db.orderBy, "0,2");
        c.moveToFirst();
        assertEquals("f1", c.getString(0));
        c.moveToNext();
        assertEquals("f2", c.getString(0));
        c.close();
    }
}
