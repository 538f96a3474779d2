package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.syviren.BonatvVODActivity;
import com.syviren.R;

import app.util.Logger;

/**
 * Selection listener of the left menu list.
 *
 * {@link #onItemSelected} restores the previous item's icon
 * and switches the newly-selected item to its "checked" icon.
 */
public class VodListSelectionListener
        implements AdapterView.OnItemSelectedListener {

    public final BonatvVODActivity vodActivity;

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view,
                               int position, long id) {
        // -1 means no row has been selected yet, so there is no icon to restore.
        if (vodActivity.lastSelectedPosition != -1) {
            View v = null;
            try {
                // getChildAt indexes the attached child views from the first visible row and
                // returns null outside them. In that case no icon is restored.
                v = vodActivity.listView.getChildAt(
                        vodActivity.lastSelectedPosition - vodActivity.listView.getFirstVisiblePosition());
            } catch (Exception ignored) {
            }
            if (v != null) {
                ImageView iv = (ImageView) v.findViewById(
                        R.id.item_iv_icon);
                iv.setImageResource(
                        vodActivity.navItems.get(
                                vodActivity.lastSelectedPosition).icon);
            }
        }
        ImageView iv = (ImageView) view.findViewById(
                R.id.item_iv_icon);
        // A row without an icon view returns early and leaves lastSelectedPosition unchanged.
        if (iv == null) return;
        BonatvVODActivity.NavInfo record =
                vodActivity.navItems.get(position);
        // A null entry also leaves lastSelectedPosition unchanged.
        if (record == null) return;
        iv.setImageResource(record.checkedIcon);
        // Recorded last, so the next selection restores this row's normal icon.
        vodActivity.lastSelectedPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
        // Only logs; lastSelectedPosition keeps its value.
        Logger.log(Log.VERBOSE,
                "listView no item select!");
    }

    public VodListSelectionListener(BonatvVODActivity vodActivity) {
        this.vodActivity = vodActivity;
    }
}
