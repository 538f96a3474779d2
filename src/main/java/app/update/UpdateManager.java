/*
 * Holds the settings and shared state of the self-update loop. These are the app's identity and
 * installed version read from the package manager, the query URL, the polling interval, the
 * current worker thread, the updating flag, a listener and a handler. UpdateThread keeps polling
 * while it is the object in thread and calls parseInfo on both the server reply and the cached
 * JSON. A verified build is handed to InstallRunnable through handler.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    public static UpdateManager instance = null;
    public Context context;
    public String filesDir;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String url;
    public int interval;
    /**
     * UpdateThread loops only while it is the object stored here; storing another thread or null
     * ends its loop at the next check.
     */
    public Thread thread;
    /**
     * UpdateThread sets this to true when a download verifies and to false after a failed attempt;
     * InstallRunnable installs only while it is true.
     */
    public boolean updating;
    public UpdateListener listener;
    public Handler handler;

    /**
     * One parsed update description. The json field keeps the raw text so UpdateThread can write
     * it back as the local cache.
     */
    public class UpdateInfo {
        public int versionCode;
        public String hash;
        public String installer;
        public long fileSize;
        public String json;
        public String name;
    }

    public interface UpdateListener {
    }

    public UpdateManager(Context _context, String _url) throws PackageManager.NameNotFoundException {
        // Polling period in milliseconds: 300000 ms is five minutes between checks.
        this.interval = 300000;
        this.updating = false;
        this.context = _context;
        this.filesDir = this.context.getFilesDir().getAbsolutePath();
        this.packageName = this.context.getApplicationInfo().packageName;
        // The installed versionCode is the baseline: only a server verCode strictly greater than
        // it triggers a download.
        PackageInfo pkgInfo = this.context.getPackageManager().getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES);
        this.versionCode = pkgInfo.versionCode;
        this.versionName = pkgInfo.versionName;
        this.url = _url;
        // A Handler built without a Looper argument binds to the constructing thread's looper, so
        // the manager must be created on a thread that has one.
        this.handler = new Handler();
    }

    /**
     * verCode is read as a string and then parsed, so a non-numeric value throws
     * NumberFormatException. hashCode is lowercased, so one digest sent in either case is stored
     * the same way. A missing name is only logged and leaves name null, while any other missing
     * key throws.
     */
    public final UpdateInfo parseInfo(String s) throws JSONException {
        JSONObject jobj = new JSONObject(s);
        UpdateInfo info = new UpdateInfo();
        info.versionCode = Integer.parseInt(jobj.getString("verCode"));
        info.hash = jobj.getString("hashCode").toLowerCase();
        info.installer = jobj.getString("installer");
        info.fileSize = jobj.getLong("fileSize");
        try {
            info.name = jobj.getString("name");
        } catch (JSONException ex) {
            Logger.log(Log.ERROR, "update json return has not name property");
        }
        info.json = s;
        return info;
    }
}
