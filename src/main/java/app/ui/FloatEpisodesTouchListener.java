package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.syviren.BonatvVODDetailActivity;

/** A touch on the full-screen episode panel restarts its 5 s hide; the list still gets the touch. */
public class FloatEpisodesTouchListener implements View.OnTouchListener {
    public final BonatvVODDetailActivity activity;

    public FloatEpisodesTouchListener(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.scheduleFloatPanelHide(5000);
        return false;
    }
}
