/*
 * When a channel row is tapped, moves the highlight and check state from the current channel to
 * the tapped one, records it as current, and asks the web page to play it.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.syviren.BonatvLiveActivity;

public class LiveChannelItemClickListener implements AdapterView.OnItemClickListener {

    public final BonatvLiveActivity activity;

    public LiveChannelItemClickListener(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // This must run before currentIndex is overwritten below, or the old row would keep its
        // highlight.
        BonatvLiveActivity.highlightChannelItem(activity, activity.currentIndex, false);
        activity.channelList.setItemChecked(index, true);
        BonatvLiveActivity.highlightChannelItem(activity, index, true);
        activity.currentIndex = index;
        String script;
        // For example, compactMode true and index 3 give the script "playByIndex(true,3, true)".
        script = "playByIndex(" + activity.compactMode + "," + index + ", true)";
        activity.webView.execWebScript(script);
    }
}
