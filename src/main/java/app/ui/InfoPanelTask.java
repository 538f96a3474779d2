package app.ui;

import com.syviren.BonatvVODDetailActivity;

/** Posted by message 10017 (auto-hide of the info panel): hides the idle warning. */
public class InfoPanelTask implements Runnable {
    public final BonatvVODDetailActivity activity;

    public InfoPanelTask(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BonatvVODDetailActivity.hideInfoPanel(activity);
    }
}
