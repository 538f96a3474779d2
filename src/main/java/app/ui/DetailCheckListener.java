package app.ui;

import com.syviren.BonatvVODDetailActivity;
import com.syviren.R;

import app.license.LicenseManager;

/**
 * Account check callback of the VOD detail screen.
 */
public class DetailCheckListener
        implements LicenseManager.AccountChangeListener {

    public final BonatvVODDetailActivity detailActivity;

    /**
     * When no account is loaded any more: stops the player and the
     * session, shows the "not found" message and hands the last cid on.
     */
    @Override
    public void onAccountChanged() {
        // Runs only when no account can be loaded any more. The player is stopped before the
        // session, and both are stopped before the message and the logout.
        if (detailActivity.session.loadAccount() == null) {
            if (detailActivity.player != null) {
                detailActivity.player.stop();
            }
            if (detailActivity.session != null) {
                detailActivity.session.stop();
            }
            detailActivity.app.showMessage(
                    R.string.user_mod_status_check_notfoud_msg, true);
            // The last cid is read after session.stop(), so stopping must leave it readable.
            detailActivity.app.relogin(
                    detailActivity.session.getLastCid());
        }
    }

    /**
     * Server time is ignored on this screen.
     */
    @Override
    public void onServerTime(long utc) {
    }

    public DetailCheckListener(BonatvVODDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }
}
