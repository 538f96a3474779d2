/*
 * Handles a click on the live screen, but only while the player is visible. Outside full screen
 * the click switches to full screen. In full screen with compactMode it shows or hides the channel
 * list. Without compactMode the first click shows the player controller and a later click, while
 * it is shown, toggles pause and resume.
 */
package app.ui;

import android.view.View;

import com.syviren.BonatvLiveActivity;

public class LiveClickListener implements View.OnClickListener {
    public final BonatvLiveActivity activity;

    public LiveClickListener(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.player.getVisibility() == View.VISIBLE) {
            if (activity.fullScreen) {
                if (activity.compactMode) {
                    // Hiding the list turns auto-hide off and gives focus back to the player;
                    // showing it focuses the list and the selected row and sets a 5000 ms
                    // auto-hide.
                    if (activity.channelList.getTargetView().getVisibility() == View.VISIBLE) {
                        activity.channelList.getTargetView().setVisibility(View.INVISIBLE);
                        activity.channelList.setAutoHide(0);
                        activity.player.requestFocus();
                        activity.controller.setAllowShowController(!activity.compactMode);
                    } else {
                        activity.channelList.getTargetView().setVisibility(View.VISIBLE);
                        View selected = activity.channelList.getSelectedView();
                        activity.channelList.requestFocus();
                        activity.channelList.setAutoHide(5000);
                        if (selected != null) {
                            selected.requestFocus();
                        }
                        // The controller stays disallowed while the channel list is on screen so
                        // the two do not appear together.
                        activity.controller.setAllowShowController(false);
                    }
                } else if (activity.player.showController()) {
                    if (activity.player.playing())
                        activity.player.pause();
                    else
                        activity.player.resume();
                } else {
                    activity.player.showController(true);
                }
            } else {
                // The first click outside full screen only switches to full screen; none of the
                // branches above run for it.
                activity.switchFull(true);
            }
        }
    }
}
