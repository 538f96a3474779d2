package app.ui;

import com.syviren.BonatvVODDetailActivity;

/** Run once the related videos are laid out: selects the first, the hottest. */
public class RelatedVideosReadyTask implements Runnable {
    public final BonatvVODDetailActivity activity;

    public RelatedVideosReadyTask(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.episodeGrid.setSelection(0);
    }
}
