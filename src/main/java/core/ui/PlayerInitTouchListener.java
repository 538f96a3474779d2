package core.ui;

import android.view.MotionEvent;
import android.view.View;

import com.syviren.BonatvLiveActivity;

/**
 * The small player's touch handler before full screen: a touch focuses the player and is left to
 * its click listener, which enters full screen.
 */
public class PlayerInitTouchListener implements View.OnTouchListener {
    public final BonatvLiveActivity activity;

    public PlayerInitTouchListener(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.player.requestFocus();
        }
        return false;
    }
}
