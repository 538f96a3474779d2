package app.miteza.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the player's preferences and remote, and makes small HTTP requests for the app:
 * a GET of server + path off the main thread, answered on the main thread.
 */
public class PlayerFileInfoHolder {
    /** A file handed to the player, as addFile received it. */
    public static class FileInfo {
        public String url;
        public String streamer;
        public String attrs;
        public int position;
        public int start;
        public int end;
        public int flags;

        public FileInfo(String url, String streamer, String attrs, int position, int start, int end, int flags) {
            this.url = url;
            this.streamer = streamer;
            this.attrs = attrs;
            this.position = position;
            this.start = start;
            this.end = end;
            this.flags = flags;
        }
    }

    public SharedPreferences prefs;
    public MiteZaRemote remote;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /** Binds to the player service; remote is its binder while connected. */
    public PlayerFileInfoHolder(Context context, SharedPreferences prefs) {
        this.prefs = prefs;
        context.bindService(new Intent(context, PlayerService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                remote = (MiteZaRemote) service;
            }

            public void onServiceDisconnected(ComponentName name) {
                remote = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * GETs server + path (path may be a whole URL), sending the referer when one is given; the
     * listener gets onData(error, received, body) on the main thread: error for no answer or an
     * answer of 400 or more, received when an answer below 400 was read whole.
     */
    public void request(final String server, final String referer, final String path,
            final boolean noCache, final DataListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean error = false;
                boolean received = false;
                byte[] body = null;
                try {
                    URL url = path.startsWith("http") ? new URL(path) : new URL(server + path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.setUseCaches(!noCache);
                    if (referer != null) {
                        conn.setRequestProperty("Referer", referer);
                    }
                    try {
                        int code = conn.getResponseCode();
                        error = code >= 400;
                        InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        if (is != null) {
                            byte[] buf = new byte[4096];
                            int n;
                            while ((n = is.read(buf)) != -1) {
                                bos.write(buf, 0, n);
                            }
                            is.close();
                        }
                        body = bos.toByteArray();
                        received = !error;
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }
                final boolean ferror = error;
                final boolean freceived = received;
                final byte[] fbody = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onData(ferror, freceived, fbody);
                    }
                });
            }
        });
    }
}
