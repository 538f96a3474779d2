package app.ui;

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
    public static void play(BonatvVODDetailActivity a, int position) {
        if (a.vodList == null || position < 0 || position >= a.vodList.size()) return;
        BonatvVODDetailActivity.setEpisodeIconVisible(a, a.currentIndex, false);
        BonatvVODDetailActivity.setRelatedIconVisible(a, a.currentIndex, false);
        a.currentIndex = position;
        VodInfo info = a.vodList.get(position);
        a.playStatus.episodeNo = info.getNo();
        a.playStatus.position = 0;
        a.playUrl(a.buildPlayParams(info.getPlaypath(), info.getName()));
        if (!a.playlistDb.addPlayedEpisode(a.playlistId, info.getNo()))
            Logger.log(6, "click item insert played episode failed playlist id:" + a.playlistId + ",episode no:" + info.getNo());
        a.playedEpisodes.add(info.getNo());
        View cell = a.episodeGrid.getViewByPosition(position);
        if (cell != null) cell.setBackgroundResource(R.drawable.vod_detail_episodes_item_played_bg);
        BonatvVODDetailActivity.setEpisodeIconVisible(a, position, true);
        BonatvVODDetailActivity.setRelatedIconVisible(a, position, true);
        a.playlistDb.updatePlayStatus(a.playlistId, a.playStatus.totalEpisode, a.playStatus.episodeNo, 0);
    }
}
