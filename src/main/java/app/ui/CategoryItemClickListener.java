package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.syviren.BonatvVODCategoryActivity;

/**
 * A sub-category entry reloads the first page: entry 0 sorts by newest, entry 1 by hottest, and
 * any later entry is the search key that narrows the category.
 */
public class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    public final BonatvVODCategoryActivity activity;

    public CategoryItemClickListener(BonatvVODCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // resetResults clears both sort flags and the search key before one of them is set.
        BonatvVODCategoryActivity.resetResults(activity);
        if (position == 0) {
            activity.sortByUpdate = true;
        } else if (position == 1) {
            activity.sortByHot = true;
        } else {
            activity.lastSearchKey = activity.categoryTitles[position];
        }
        // The page label is written again from the new results.
        activity.pageText.setTag(null);
        activity.loadPage(activity.lastSearchKey, true);
    }
}
