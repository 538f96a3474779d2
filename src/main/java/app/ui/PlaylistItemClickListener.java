/*
 * Opens the detail screen for a clicked playlist cell of the category screen, passing the category
 * trail and id along.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import b00li.vms.listPlaylist.PlaylistInfo;
import b00li.widget.CustomGridView;

import com.syviren.BonatvVODCategoryActivity;
import com.syviren.BonatvVODDetailActivity;

/**
 * A playlist cell opens the detail screen as a playlist (type 2), with the category trail as nav and the category as cid.
 */
public class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    public final BonatvVODCategoryActivity activity;

    public PlaylistItemClickListener(BonatvVODCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A cell whose holder has no playlistInfo does nothing.
        PlaylistInfo info = ((CustomGridView.ViewHolder) view.getTag()).playlistInfo;
        if (info != null) {
            Intent intent = new Intent(activity, BonatvVODDetailActivity.class);
            String nav = activity.keyword;
            // With keyword "Drama" and search key "Korean" the trail is "Drama/Korean"; with no
            // search key it is just "Drama".
            intent.putExtra("nav", activity.lastSearchKey != null ? nav + "/" + activity.lastSearchKey : nav);
            intent.putExtra("type", 2);
            // The category id goes along so the detail screen knows which category the playlist
            // came from.
            intent.putExtra("cid", activity.categoryId);
            intent.putExtra("info", info);
            // If a detail screen is already in the task, the screens above it are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
