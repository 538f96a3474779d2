/*
 * Pages the history grid: each request from the grid advances the activity's current page and,
 * while that page stays within the playlist database's page count, asks the activity to load more
 * history.
 */
package app.ui;

import android.util.Log;

import b00li.widget.CustomGridView;

import com.syviren.BonatvVODHistoryActivity;

import app.util.Logger;

/**
 * Paging listener of the history grid: loads the next page while
 * pages remain.
 */
public class HistoryNextPageListener
        implements CustomGridView.PageListener {

    public final BonatvVODHistoryActivity historyActivity;

    @Override
    public boolean loadNextPage(int next) {
        Logger.log(Log.VERBOSE,
                "history Next Page=" + next);
        // The counter rises even past the end; with pageCount 3 and currentPage 3 it becomes 4 and
        // nothing loads.
        if (++historyActivity.currentPage
                <= historyActivity.playlistDatabase.pageCount) {
            historyActivity.loadHistory(false);
        }
        return false;
    }

    public HistoryNextPageListener(BonatvVODHistoryActivity history) {
        this.historyActivity = history;
    }

    @Override
    public void onPageSelected(int firstVisible) {
    }
}
