package app.ui;

import com.syviren.BonatvVODDetailActivity;
import com.syviren.R;

import app.license.LicenseManager;

/**
 * Play session callback of the VOD detail screen.
 */
public class PlaySessionListener
        implements LicenseManager.OwnershipListener {

    public final BonatvVODDetailActivity detailActivity;

    /**
     * When {@code anullPlaySession} is true: stops the player and the
     * session, sets {@code firstPlay} and shows the one-play-session
     * message.
     */
    @Override
    public void onOwnershipChanged(boolean anullPlaySession) {
        // False leaves the player and the session running.
        if (anullPlaySession) {
            if (detailActivity.player != null) {
                detailActivity.player.stop();
            }
            if (detailActivity.session != null) {
                detailActivity.session.stop();
            }
            // Set only after both have stopped and before the dialog is shown.
            detailActivity.firstPlay = true;
            detailActivity.showDialogText(R.string.msg_one_play_session);
        }
    }

    public PlaySessionListener(BonatvVODDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }
}
