/*
 * Turns horizontal scroll steps on the VOD detail screen into controller seek steps, and ignores
 * swipes.
 */
package app.ui;

import com.syviren.BonatvVODDetailActivity;

public class VodDetailSwipeListener implements GestureHelper.SwipeListener {
    public final BonatvVODDetailActivity activity;

    public VodDetailSwipeListener(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollDirection(int direction) {
        if (activity.controller != null) {
            // Direction 2, rightward movement, passes true. Unlike the live screen, the controller
            // is not shown here.
            activity.controller.seekStep(direction == 2);
        }
    }

    @Override
    public void onSwipeLeft(float disX) {

    }

    @Override
    public void onSwipeRight(float disX) {

    }
}
