/*
 * Pages the VOD category grid for CustomGridView. It updates the page label when a page is
 * selected and asks the activity to load another page while pages remain. The requested page
 * number appears only in the log, because the page to load follows from the activity's own state.
 */
package app.ui;

import android.util.Log;

import b00li.widget.CustomGridView;

import com.syviren.BonatvVODCategoryActivity;

import app.util.Logger;

public class VodCategoryLoggingPager implements CustomGridView.PageListener {
    public final BonatvVODCategoryActivity activity;

    public VodCategoryLoggingPager(BonatvVODCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int firstVisible) {
        BonatvVODCategoryActivity.updatePageLabel(activity, firstVisible);
    }

    @Override
    public boolean loadNextPage(int next) {
        Logger.log(Log.VERBOSE,"Next Page=" + next);
        // When pageNo has reached pageCount, for example 3 of 3, nothing is loaded and false tells
        // the grid no page came; otherwise the result of loadPage is returned.
        if (activity.pageInfo.pageNo < activity.pageInfo.pageCount) {
            return activity.loadPage(activity.lastSearchKey, false);
        }
        return false;
    }
}
