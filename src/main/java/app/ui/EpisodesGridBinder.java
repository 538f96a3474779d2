/*
 * Binds the detail screen's episode grid, rebuilding each cell's number, background and playing
 * mark from the activity's state on every getView, so a rebind reflects episodes played since the
 * last one.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomGridView;

import com.syviren.BonatvVODDetailActivity;
import com.syviren.R;

/**
 * The playlist's episode grid: one numbered cell per episode of activity.vodList, read at call
 * time; played episodes get the played background and the playing one its iv_icon.
 */
public class EpisodesGridBinder implements CustomGridView.GridAdapter {
    public final BonatvVODDetailActivity activity;

    public EpisodesGridBinder(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // vodList must be set before the grid first asks for its count.
        return activity.vodList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.vodList.get(position);
    }

    @Override
    public View getView(View view, int position, Object item) {
        if (view == null) {
            // Inflated against the grid for its layout params but not attached, since the grid
            // adds the view itself.
            view = LayoutInflater.from(activity).inflate(activity.episodeGrid.itemLayoutId, activity.episodeGrid, false);
        }
        VodInfo info = (VodInfo) item;
        ((TextView) view.findViewById(R.id.tv_episode)).setText(String.valueOf(info.getNo()));
        // Played state is looked up by episode number, not by position in the list.
        view.setBackgroundResource(BonatvVODDetailActivity.isEpisodePlayed(activity, info.getNo())
                ? R.drawable.vod_detail_episodes_item_played_bg : R.drawable.vod_detail_episodes_item_bg);
        // Set on every bind, so a recycled cell that showed the mark loses it unless it now holds
        // currentIndex.
        view.findViewById(R.id.iv_icon).setVisibility(position == activity.currentIndex ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onItemRecycled(View view, int position, Object item, boolean reused) {
    }
}
