package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import b00li.vms.listVideo.VodInfo;

import com.syviren.BonatvVODDetailActivity;
import com.syviren.R;

import app.util.Logger;

/** A click on the episode grid plays that episode. */
public class EpisodeClickListener implements AdapterView.OnItemClickListener {
    public final BonatvVODDetailActivity activity;

    public EpisodeClickListener(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        play(activity, position);
    }

    /**
     * Plays the episode at position from its start, moves the playing marks of the grid and of the
     * float panel to it, records it as played and stores it as the playlist's current episode.
     */
    public static void play(BonatvVODDetailActivity activity, int position) {
        if (activity.vodList == null || position < 0 || position >= activity.vodList.size()) return;
        BonatvVODDetailActivity.setEpisodeIconVisible(activity, activity.currentIndex, false);
        BonatvVODDetailActivity.setFloatEpisodeIconVisible(activity, activity.currentIndex, false);
        activity.currentIndex = position;
        VodInfo info = activity.vodList.get(position);
        activity.playStatus.episodeNo = info.getNo();
        activity.playStatus.position = 0;
        activity.playUrl(activity.buildPlayParams(info.getPlaypath(), info.getName()));
        if (!activity.playlistDb.addPlayedEpisode(activity.playlistId, info.getNo()))
            Logger.log(Log.ERROR, "click item insert played episode failed playlist id:" + activity.playlistId + ",episode no:" + info.getNo());
        activity.playedEpisodes.add(info.getNo());
        View cell = activity.episodeGrid.getViewByPosition(position);
        if (cell != null) cell.setBackgroundResource(R.drawable.vod_detail_episodes_item_played_bg);
        BonatvVODDetailActivity.setEpisodeIconVisible(activity, position, true);
        BonatvVODDetailActivity.setFloatEpisodeIconVisible(activity, position, true);
        activity.playlistDb.updatePlayStatus(activity.playlistId, activity.playStatus.totalEpisode, activity.playStatus.episodeNo, 0);
    }
}
