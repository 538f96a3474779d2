/*
 * Opens the VOD detail screen for a tapped grid cell. It reads the VodInfo that
 * VodCategoryGridAdapter stored in the cell's ViewHolder tag. It then builds a navigation label
 * from the activity keyword and the last search key, and passes that label, type 1, and the
 * VodInfo to BonatvVODDetailActivity.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomGridView;

import com.syviren.BonatvVODCategoryActivity;
import com.syviren.BonatvVODDetailActivity;

import app.util.Logger;

public class VodCategoryItemClickListener implements AdapterView.OnItemClickListener {
    public final BonatvVODCategoryActivity activity;

    public VodCategoryItemClickListener(BonatvVODCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VodInfo info = null;
        try {
            // A tag that is not a ViewHolder is logged and leaves info null, so the tap opens
            // nothing.
            info = ((CustomGridView.ViewHolder) view.getTag()).vodInfo;
        } catch (ClassCastException e) {
            e.printStackTrace();
            Logger.log(Log.WARN,"GridView Click convert tag to VODInfo failed");
        }
        if (info != null) {
            Intent intent = new Intent(activity, BonatvVODDetailActivity.class);
            String nav = activity.keyword;
            Logger.log(Log.WARN,"play vod id="+info.getId()+",tag vod info id="+info.getName());
            // For example, keyword "movies" with lastSearchKey "abc" gives "movies/abc"; with no
            // search key the keyword is used alone.
            nav = (activity.lastSearchKey != null) ? (nav + "/" + activity.lastSearchKey) : nav;
            intent.putExtra("nav", nav);
            intent.putExtra("type", 1);
            intent.putExtra("info", info);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a detail activity is already in the task, the
            // activities above it are finished instead of a second copy being stacked on them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
