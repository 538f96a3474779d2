/*
 * Routes touches on the VOD detail player. Touches below floatPanelTop are consumed, and for type
 * 2 they show the episode panel. Other touches reveal the controller when it is hidden. Once the
 * controller is shown, touches go to the gesture detector, whose GestureHelper callbacks can seek.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.syviren.BonatvVODDetailActivity;

public class VodDetailTouchListener implements  View.OnTouchListener {
    public final BonatvVODDetailActivity activity;

    public VodDetailTouchListener(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.gestureDetector != null) {
            // Touches below floatPanelTop are consumed. For type 2 the episode list shows, and each
            // touch restarts the 5000 ms message MSG_HIDE_FLOAT_PANEL.
            if (event.getY() > activity.floatPanelTop) {
                if (activity.type == 2) {
                    activity.floatEpisodesLayout.setVisibility(View.VISIBLE);
                    activity.handler.removeMessages(BonatvVODDetailActivity.MSG_HIDE_FLOAT_PANEL);
                    activity.handler.sendEmptyMessageDelayed(BonatvVODDetailActivity.MSG_HIDE_FLOAT_PANEL, 5000);
                }
                return true;
            }
            // A touch that arrives while the controller is hidden only reveals it, so that touch
            // is never passed to the gesture detector.
            if (activity.player.showController()) {
                return activity.gestureDetector.onTouchEvent(event);
            } else {
                activity.controller.showController();
                return true;
            }
        } else {
            // With no gesture detector the touch is not consumed, and the view's own touch
            // handling runs.
            return false;
        }
    }
}
