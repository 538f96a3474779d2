package core.ui;

import android.view.MotionEvent;
import android.view.View;

import com.syviren.BonatvLiveActivity;

/**
 * The player's touch handler in full screen: touches go to the activity's gesture detector (drags
 * seek), and are left to the click listener too.
 */
public class PlayerTouchListener implements View.OnTouchListener {
    public final BonatvLiveActivity activity;

    public PlayerTouchListener(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.gestureDetector != null) {
            activity.gestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
