/*
 * On any focus change, allows the player controller only when the channel list is invisible and
 * the activity is in full screen, and then only outside compactMode; every other case disallows
 * it.
 */
package app.ui;

import android.view.View;

import com.syviren.BonatvLiveActivity;

public class LiveFocusChangeListener implements View.OnFocusChangeListener {

    public final BonatvLiveActivity activity;

    public LiveFocusChangeListener(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        int visibility = activity.channelList.getTargetView().getVisibility();
        // A list that is GONE rather than INVISIBLE does not match here, so the controller is
        // disallowed.
        if (visibility == View.INVISIBLE) {
            if (activity.fullScreen) {
                activity.controller.setAllowShowController(!activity.compactMode);
                return;
            }
        }
        activity.controller.setAllowShowController(false);
    }
}
