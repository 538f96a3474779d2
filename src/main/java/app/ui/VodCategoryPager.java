/*
 * Pages the VOD category grid for CustomGridView. It updates the page label on selection and loads
 * the next page through the activity while pageNo is below pageCount.
 */
package app.ui;

import b00li.widget.CustomGridView;

import com.syviren.BonatvVODCategoryActivity;

public class VodCategoryPager implements CustomGridView.PageListener {
    public final BonatvVODCategoryActivity activity;

    public VodCategoryPager(BonatvVODCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int firstVisible) {
        BonatvVODCategoryActivity.updatePageLabel(activity, firstVisible);
    }

    @Override
    public boolean loadNextPage(int next) {
        // The next argument is not used; the activity's pageInfo and last search key decide what
        // loadPage fetches.
        if (activity.pageInfo.pageNo < activity.pageInfo.pageCount) {
            return activity.loadPage(activity.lastSearchKey, false);
        }
        return false;
    }
}
