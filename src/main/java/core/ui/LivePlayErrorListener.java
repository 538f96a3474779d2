/*
 * Logs each play error with its scope id and asks the live screen's handler to run message 10023.
 */
package core.ui;

import android.util.Log;

import com.syviren.BonatvLiveActivity;

import app.miteza.remote.ErrorListener;
import app.util.Logger;

/**
 * A play error starts refreshing the channel (message 10023).
 */
public class LivePlayErrorListener implements ErrorListener {
    public final BonatvLiveActivity activity;

    public LivePlayErrorListener(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception ex, String scopeId) {
        Logger.log(Log.ERROR, "play error " + scopeId + ": " + ex);
        // Removing a pending 10023 first keeps a burst of errors to a single queued message.
        activity.handler.removeMessages(10023);
        activity.handler.sendEmptyMessage(10023);
    }
}
