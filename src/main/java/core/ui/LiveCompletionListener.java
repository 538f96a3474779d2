package core.ui;

import android.util.Log;

import com.syviren.BonatvLiveActivity;

import app.miteza.remote.CompletionListener;
import app.util.Logger;

/**
 * A live stream that ends has dropped: the screen starts refreshing it (message 10023).
 */
public class LiveCompletionListener implements CompletionListener {
    public final BonatvLiveActivity activity;

    public LiveCompletionListener(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        Logger.log(Log.WARN, "live stream ended");
        activity.handler.removeMessages(10023);
        activity.handler.sendEmptyMessage(10023);
    }
}
