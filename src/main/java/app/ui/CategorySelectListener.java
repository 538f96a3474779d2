/*
 * Adapts the category screen's sub-category titles to list rows, reading activity.categoryTitles
 * on every call so a newly assigned array shows on the next bind.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import b00li.widget.CustomListView;

import com.syviren.BonatvVODCategoryActivity;
import com.syviren.R;

/**
 * Rows of the category screen's sub-category list: the activity's categoryTitles.
 */
public class CategorySelectListener implements CustomListView.ItemAdapter {
    public final BonatvVODCategoryActivity activity;

    public CategorySelectListener(BonatvVODCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null title array gives an empty list instead of an exception.
        return activity.categoryTitles == null ? 0 : activity.categoryTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.categoryTitles[position];
    }

    @Override
    public void bindView(View view, int position, Object item, boolean newView) {
        TextView title = (TextView) view.findViewById(R.id.tv_category_item);
        // Each row is given the typeface the app returns for false before its text is set.
        title.setTypeface(activity.app.getTypeface(false));
        title.setText((String) item);
    }
}
