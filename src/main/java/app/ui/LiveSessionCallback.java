/*
 * Reacts to a change of playback-session ownership. Only a change flagged changedByUser stops the
 * video through the web page, sets firstPlay so the next play is treated as a first one, and shows
 * a one-session message dialog sized to fit the text.
 */
package app.ui;

import android.widget.TextView;

import app.license.LicenseManager;

import com.syviren.BonatvLiveActivity;
import com.syviren.R;

public class LiveSessionCallback implements LicenseManager.OwnershipListener {
    public final BonatvLiveActivity activity;

    public LiveSessionCallback(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOwnershipChanged(boolean changedByUser) {
        // A change not made by the user is ignored.
        if (changedByUser) {
            activity.webView.execWebScript("stopVideo();");
            activity.firstPlay = true;
            if (activity.msgDialog != null) {
                TextView tx = (TextView) activity.msgDialog.view.findViewById(R.id.dialog_msg_text);
                tx.setText(R.string.msg_one_play_session);
                // The width is the message text's pixel width plus three left margins; for
                // example, a 300 px text and a 20 px margin give 360.
                float width = tx.getPaint().measureText(activity.getResources().getString(R.string.msg_one_play_session)) + 3 * activity.getResources().getDimension(R.dimen.dialog_tv_margin_left);
                int dialogWidth = (int) width;
                if (dialogWidth > 0) {
                    activity.msgDialog.showDialog(dialogWidth);
                }
            }
        }
    }
}
