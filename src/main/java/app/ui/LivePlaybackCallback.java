package app.ui;

import app.license.LicenseManager;

import com.syviren.BonatvLiveActivity;
import com.syviren.R;

public class LivePlaybackCallback implements LicenseManager.AccountChangeListener {
    public final BonatvLiveActivity activity;

    public LivePlaybackCallback(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    public void onServerTime(long serverTime) {
    }


    public void onAccountChanged() {
        // The account is reloaded and pushed to the web page on every change. A null account stops
        // video, shows a message and passes the last cid to relogin.
        LicenseManager.AccountInfo accountInfo = activity.userInfoManager.loadAccount();
        activity.updateUserInfo();
        if (accountInfo == null) {
            activity.webView.execWebScript("stopVideo();");
            activity.app.showMessage(R.string.user_mod_status_check_notfoud_msg, true);
            activity.app.relogin(activity.userInfoManager.getLastCid());
        }
    }
}
