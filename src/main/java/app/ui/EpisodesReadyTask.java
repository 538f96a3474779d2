package app.ui;

import com.syviren.BonatvVODDetailActivity;

/** Run once the episode grid is laid out: selects the playing episode and shows its mark. */
public class EpisodesReadyTask implements Runnable {
    public final BonatvVODDetailActivity activity;

    public EpisodesReadyTask(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.currentIndex < 0) return;
        activity.episodeGrid.setSelection(activity.currentIndex);
        BonatvVODDetailActivity.setEpisodeIconVisible(activity, activity.currentIndex, true);
    }
}
