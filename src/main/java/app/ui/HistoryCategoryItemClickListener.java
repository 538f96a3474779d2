/*
 * Resets the history screen to its first page and reloads the records whenever a category entry is
 * clicked.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.syviren.BonatvVODHistoryActivity;

/**
 * Choosing the history entry reloads the records from the first page.
 */
public class HistoryCategoryItemClickListener implements AdapterView.OnItemClickListener {
    public final BonatvVODHistoryActivity activity;

    public HistoryCategoryItemClickListener(BonatvVODHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is ignored, so clicking the entry again, even while on a later page, restarts
        // from page 1.
        activity.currentPage = 1;
        activity.loadHistory(true);
    }
}
