/*
 * Turns horizontal scroll steps reported by GestureHelper into seek steps on the live controller
 * and shows the controller; swipes are ignored.
 */
package app.ui;

import com.syviren.BonatvLiveActivity;

public class LiveSwipeListener implements GestureHelper.SwipeListener {


    public final BonatvLiveActivity activity;

    public LiveSwipeListener(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    public void onScrollDirection(int direction) {
        if (activity.controller != null) {
            // Direction 2 means rightward movement, so it passes true, and direction 1 passes
            // false.
            activity.controller.seekStep(direction == 2);
            activity.controller.showController();
        }
    }

    public void onSwipeLeft(float disX) {

    }

    public void onSwipeRight(float disX) {

    }
}
