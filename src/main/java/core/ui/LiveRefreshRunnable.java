package core.ui;

import com.syviren.BonatvLiveActivity;

/**
 * Posted by message 10023, which repeats every 3 s: once the player plays again the repeats stop;
 * until then the page plays the current channel again.
 */
public class LiveRefreshRunnable implements Runnable {
    public final BonatvLiveActivity activity;

    public LiveRefreshRunnable(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.player.playing() || activity.currentIndex < 0) {
            activity.handler.removeMessages(10023);
            return;
        }
        activity.webView.execWebScript("playByIndex(" + activity.compactMode + "," + activity.currentIndex + ")");
    }
}
