/*
 * Sends clicks in the full-screen episode panel through EpisodeClickListener.play, so panel and
 * grid clicks share one path for playback, marks and saved progress.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.syviren.BonatvVODDetailActivity;

/** A click in the full-screen episode panel plays that episode. */
public class FloatEpisodeClickListener implements AdapterView.OnItemClickListener {
    public final BonatvVODDetailActivity activity;

    public FloatEpisodeClickListener(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EpisodeClickListener.play(activity, position);
    }
}
