/*
 * Feeds a CustomGridView on the detail screen with a list of related videos. It reuses or builds
 * one cell per list entry and fills it with the video's name and a picture loaded by the shared
 * image loader.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syviren.BonatvVODDetailActivity;
import com.syviren.R;

import java.util.List;

/** A single video's related videos in the grid: each cell the video's picture and name. */
public class RelatedVideosBinder implements CustomGridView.GridAdapter {
    public final BonatvVODDetailActivity activity;
    public final List<VodInfo> videos;

    public RelatedVideosBinder(BonatvVODDetailActivity activity, List<VodInfo> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 throw IndexOutOfBoundsException; the grid only asks for
        // positions below getCount.
        return videos.get(position);
    }

    @Override
    public View getView(View view, int position, Object item) {
        if (view == null) {
            // A null view means the grid has no cell to reuse; the cell uses the episode grid's
            // item layout, and false leaves adding it to the grid.
            view = LayoutInflater.from(activity).inflate(activity.episodeGrid.itemLayoutId, activity.episodeGrid, false);
        }
        VodInfo info = (VodInfo) item;
        ((TextView) view.findViewById(R.id.tv_related_title)).setText(info.getName());
        // getAssets1 serves as the picture's address, and the shared displayOptions cache it in
        // memory and on disk.
        ImageLoader.getInstance().displayImage(info.getAssets1(), (ImageView) view.findViewById(R.id.iv_related_icon), activity.app.displayOptions);
        return view;
    }

    @Override
    public void onItemRecycled(View view, int position, Object item, boolean reused) {
    }
}
