/*
 * Turns a click on a history grid cell into a detail-screen launch, reading the record from the
 * cell's view holder rather than from the position.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomGridView;

import com.syviren.BonatvVODHistoryActivity;
import com.syviren.BonatvVODDetailActivity;

/**
 * A history record opens the detail screen: a playlist record as a playlist (type 2), any other as
 * a video (type 1).
 */
public class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    public final BonatvVODHistoryActivity activity;

    public HistoryItemClickListener(BonatvVODHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell's tag must be a CustomGridView.ViewHolder; a cell whose vodInfo is null does
        // nothing.
        VodInfo info = ((CustomGridView.ViewHolder) view.getTag()).vodInfo;
        if (info != null) {
            boolean playlist = "playlist".equals(info.getVodType());
            Intent intent = new Intent(activity, BonatvVODDetailActivity.class);
            // The history screen's first category title is passed as the nav trail.
            intent.putExtra("nav", activity.categoryTitles[0]);
            intent.putExtra("type", playlist ? 2 : 1);
            // Playlist records are converted with toPlayListInfo before being passed as the info
            // extra.
            intent.putExtra("info", playlist ? info.toPlayListInfo() : info);
            // If a detail screen is already in the task, the screens above it are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
