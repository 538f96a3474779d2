/*
 * Opens a new detail screen for a related video picked in a grid, so each pick stacks another
 * detail screen on the current one and carries over its nav tag.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import b00li.vms.listVideo.VodInfo;

import com.syviren.BonatvVODDetailActivity;

/** A click on a related video opens that video's detail, under the same nav trail. */
public class RelatedVideoClickListener implements AdapterView.OnItemClickListener {
    public final BonatvVODDetailActivity activity;

    public RelatedVideoClickListener(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, BonatvVODDetailActivity.class);
        intent.putExtra("nav", activity.navTag);
        intent.putExtra("type", 1);
        // The cast needs the grid's items to be VodInfo objects, as RelatedVideosBinder supplies;
        // any other item type throws ClassCastException here.
        intent.putExtra("info", (VodInfo) parent.getItemAtPosition(position));
        activity.startActivity(intent);
    }
}
