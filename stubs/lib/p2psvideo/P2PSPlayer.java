/*
 * Stand-in for the P2PS video player view (a renderer), which can't be had here. It decodes nothing:
 * it keeps the added files, the play/pause/stop state and a position that advances while playing,
 * and hosts the controller, loading and pausing views. Whoever plays the stream's part tells it
 * when the stream is open (loaded), has ended (complete) or failed (fail).
 */
package p2psvideo;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.miteza.remote.CompletionListener;
import app.miteza.remote.ErrorListener;
import app.miteza.remote.PlayerFileInfoHolder.FileInfo;

public class P2PSPlayer extends FrameLayout {
    public boolean handleKey, traditionalMode, allowP2P, debugKey, statusText;
    public double aspectRatio;
    public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
    public boolean playing, pausing, ready;
    /** In ms: the stream's length as the host told it, and the position at the last change. */
    public int duration, position;
    public long since;
    public View controllerView, loadingView, pausingView;
    public CompletionListener completionListener;
    public ErrorListener errorListener;
    public final Runnable hideController = new Runnable() {
        public void run() {
            showController(false);
        }
    };

    public P2PSPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isTVBox(Context context) {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || context.getPackageManager().hasSystemFeature("android.software.leanback");
    }

    public static String getBoxType() {
        return Build.HARDWARE;
    }

    public void addFile(String url, String streamer, String attrs, int position, int start, int end, int flags) {
        files.add(new FileInfo(url, streamer, attrs, position, start, end, flags));
        if (files.size() == 1) this.position = position;
    }

    public FileInfo getCurrentFileInfo() {
        return files.isEmpty() ? null : files.get(0);
    }

    public int fileCount() {
        return files.size();
    }

    public void resume() {
        if (files.isEmpty()) return;
        mark();
        playing = true;
        pausing = false;
        refresh();
    }

    public void pause() {
        if (!playing) return;
        mark();
        playing = false;
        pausing = true;
        refresh();
    }

    public void stop() {
        playing = pausing = ready = false;
        position = duration = 0;
        refresh();
    }

    public void clear() {
        stop();
        files.clear();
    }

    public void seek(int ms) {
        mark();
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
    }

    public boolean playing() {
        return playing;
    }

    public boolean pausing() {
        return pausing;
    }

    public boolean ready() {
        return ready;
    }

    /** The position at the last change plus the time played since, within the duration. */
    public int currentPosition() {
        long p = position + (playing && ready ? SystemClock.uptimeMillis() - since : 0);
        return (int) (duration > 0 ? Math.min(p, duration) : p);
    }

    public void mark() {
        position = currentPosition();
        since = SystemClock.uptimeMillis();
    }

    /** A stream with a window to seek in: for a live channel, time shift. */
    public boolean hasTimeShiftMode() {
        return ready && duration > 0;
    }

    /** The host's part: the stream is open and lasts duration ms (0 when unknown). */
    public void loaded(int duration) {
        mark();
        ready = true;
        this.duration = duration;
        refresh();
    }

    /** The host's part: the stream has played to its end. */
    public void complete() {
        stop();
        if (completionListener != null) completionListener.onComplete();
    }

    /** The host's part: the stream failed. */
    public void fail(Exception e, String scopeId) {
        stop();
        if (errorListener != null) errorListener.onError(e, scopeId);
    }

    public void setOnCompletionListener(CompletionListener l) {
        completionListener = l;
    }

    public void setOnPlayError(ErrorListener l) {
        errorListener = l;
    }

    /** Shows the controller for 5 s; a controller may refuse to show. */
    public void showController(boolean show) {
        removeCallbacks(hideController);
        show(controllerView, show);
        if (show) postDelayed(hideController, 5000);
    }

    public boolean showController() {
        return controllerView != null && controllerView.getVisibility() == VISIBLE;
    }

    public void setControllerView(View view, int width, int height, int margin, boolean top) {
        controllerView = host(controllerView, view, width, height, top ? Gravity.TOP : Gravity.BOTTOM);
        ((LayoutParams) view.getLayoutParams()).setMargins(0, top ? margin : 0, 0, top ? 0 : margin);
    }

    public void setLoadingView(View view, int width, int height) {
        loadingView = host(loadingView, view, width, height, Gravity.CENTER);
        refresh();
    }

    public void setPausingView(View view, int width, int height) {
        pausingView = host(pausingView, view, width, height, Gravity.CENTER);
        refresh();
    }

    public View host(View old, View view, int width, int height, int gravity) {
        if (old != null) removeView(old);
        addView(view, new LayoutParams(width > 0 ? width : LayoutParams.WRAP_CONTENT,
                height > 0 ? height : LayoutParams.WRAP_CONTENT, gravity));
        view.setVisibility(GONE);
        return view;
    }

    public void refresh() {
        show(loadingView, (playing || pausing) && !ready);
        show(pausingView, pausing);
    }

    public static void show(View view, boolean on) {
        if (view != null) view.setVisibility(on ? VISIBLE : GONE);
    }

    public void setupPlayPolicy(boolean allowP2P) {
        this.allowP2P = allowP2P;
    }

    public void setDisplayAspectRatio(double ratio) {
        aspectRatio = ratio;
    }

    public void enableDebugKey(boolean on) {
        debugKey = on;
    }

    public void enableStatusText(boolean on) {
        statusText = on;
    }

    public boolean isExpensiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.isActiveNetworkMetered();
    }

    /** With handleKey, the volume keys set the music volume. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean up = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
        if (!handleKey || !up && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) return super.onKeyDown(keyCode, event);
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        return true;
    }
}
