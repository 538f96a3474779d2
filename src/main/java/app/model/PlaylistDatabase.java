/*
 * Stores play progress in SQLite, one play_status row per id, with a history view over the same
 * columns minus episodes_nos. total and pageCount are derived from that view and are refreshed
 * only by the constructor and addPlayStatus; the update methods change existing rows in place and
 * leave the counts alone. addPlayedEpisode keeps episodes_nos as a comma-separated list without
 * repeats.
 */
package app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import b00li.vms.listVideo.VodInfo;

/**
 * The watch database: one play_status row per video or playlist played, with its progress and
 * the played episode numbers; the history view lists those rows for the history screen.
 */
public class PlaylistDatabase extends SQLiteOpenHelper {
    /** Where a video or playlist was left: episode number, position and episode count. */
    public static class PlayStatus {
        public String id;
        public int episodeNo;
        public long position;
        public int totalEpisode;
    }

    /**
     * The history view's columns, in the view's own order.
     */
    public final String[] columns = {"id", "name", "playpath", "vodtype", "thumbnail", "asserts1",
            "last_access", "last_episode", "current_episode", "current_position"};
    /**
     * Most recently played first.
     */
    public final String orderBy = "last_access desc";
    /**
     * Rows per page for pageCount; after changing it, call updateCounts so pageCount follows.
     */
    public int pageSize = 10;
    public int pageCount;
    public int total;
    public SQLiteDatabase db;

    public PlaylistDatabase(Context context) {
        // The database file is playlist.db at schema version 1; onCreate runs only when the file
        // is first made.
        super(context, "playlist.db", null, 1);
        // Opening the database here runs onCreate on first use, so the table and view exist before
        // updateCounts queries the view.
        db = getWritableDatabase();
        updateCounts();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second insert with the same id conflicts; episodes_nos lives
        // only in this table.
        db.execSQL("CREATE TABLE play_status (id TEXT PRIMARY KEY, name TEXT, playpath TEXT, vodtype TEXT,"
                + " thumbnail TEXT, asserts1 TEXT, last_access INTEGER, last_episode INTEGER,"
                + " current_episode INTEGER, current_position INTEGER, episodes_nos TEXT)");
        db.execSQL("CREATE VIEW history AS SELECT id, name, playpath, vodtype, thumbnail, asserts1,"
                + " last_access, last_episode, current_episode, current_position FROM play_status");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final void updateCounts() {
        // The view has one row per play_status row, so this is the number of played items.
        total = (int) DatabaseUtils.queryNumEntries(db, "history");
        // Ceiling division: total 21 with pageSize 10 gives (21 + 9) / 10 = 3 pages; total 0 gives
        // 0 pages.
        pageCount = (total + pageSize - 1) / pageSize;
    }

    /** Null when the item was never played. */
    public PlayStatus getPlayStatus(String id) {
        // The indexes below follow this column order: 0 current_episode, 1 current_position, 2
        // last_episode.
        Cursor cursor = db.query("play_status", new String[]{"current_episode", "current_position", "last_episode"},
                "id = ?", new String[]{id}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PlayStatus status = new PlayStatus();
            status.id = id;
            status.episodeNo = cursor.getInt(0);
            status.position = cursor.getLong(1);
            // last_episode is what updatePlayStatus writes from totalEpisode, so it reads back as
            // totalEpisode.
            status.totalEpisode = cursor.getInt(2);
            return status;
        } finally {
            cursor.close();
        }
    }

    /** Records a newly played item, played now. */
    public void addPlayStatus(VodInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("name", info.getName());
        values.put("playpath", info.getPlaypath());
        values.put("vodtype", info.getVodType());
        values.put("thumbnail", info.getThumbnail());
        values.put("asserts1", info.getAssets1());
        values.put("last_access", System.currentTimeMillis());
        values.put("last_episode", info.getLastEpisode());
        values.put("current_episode", info.getCurrentEpisode());
        values.put("current_position", info.getPosition());
        // A row with the same id is deleted and inserted anew, so its episodes_nos starts empty
        // again and the row moves to the top by last_access.
        db.insertWithOnConflict("play_status", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Recounted because a row may have been added.
        updateCounts();
    }

    /**
     * Changes nothing when id has no row; row count is unchanged, so no recount.
     */
    public void updateLastPlayed(String id, String thumbnail, long time) {
        ContentValues values = new ContentValues();
        values.put("thumbnail", thumbnail);
        values.put("last_access", time);
        db.update("play_status", values, "id = ?", new String[]{id});
    }

    /**
     * Stores totalEpisode as last_episode, the column getPlayStatus reads back as totalEpisode.
     */
    public void updatePlayStatus(String id, int totalEpisode, int episodeNo, long position) {
        ContentValues values = new ContentValues();
        values.put("last_episode", totalEpisode);
        values.put("current_episode", episodeNo);
        values.put("current_position", position);
        db.update("play_status", values, "id = ?", new String[]{id});
    }

    /** Adds the episode number to the item's played list; false when the item has no row. */
    public boolean addPlayedEpisode(String id, int episodeNo) {
        Cursor cursor = db.query("play_status", new String[]{"episodes_nos"}, "id = ?", new String[]{id}, null, null, null);
        String nos;
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            nos = cursor.getString(0);
        } finally {
            cursor.close();
        }
        // Wrapping both sides in commas matches whole numbers only: with nos "1,12", episode 2
        // tests ",1,12," for ",2," and misses, while episode 12 finds ",12," and returns true
        // without writing.
        if (nos != null && ("," + nos + ",").contains("," + episodeNo + ",")) {
            return true;
        }
        ContentValues values = new ContentValues();
        // The first number is stored bare and later ones appended: null becomes "3", then "3,5".
        values.put("episodes_nos", nos == null ? String.valueOf(episodeNo) : nos + "," + episodeNo);
        // True only when exactly one row was changed.
        return db.update("play_status", values, "id = ?", new String[]{id}) == 1;
    }
}
