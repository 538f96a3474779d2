/*
 * Binds rows of the live channel list from name and id arrays held by the activity. compactMode
 * picks the live arrays and otherwise the VOD arrays; getCount and bindView both use that choice,
 * so they must agree. getItem returns null, so every row's content comes from the arrays by index.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b00li.widget.CustomListView;

import com.syviren.BonatvLiveActivity;
import com.syviren.R;

public class LiveChannelListAdapter implements CustomListView.ItemAdapter {
    public final BonatvLiveActivity activity;

    public LiveChannelListAdapter(BonatvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bindView(View view, int index, Object item, boolean newView) {
        ViewGroup layout = (ViewGroup) view;
        TextView nameText = (TextView) layout.getChildAt(0);
        TextView idText = (TextView) layout.getChildAt(1);

        String[] channelNames;
        String[] channelIds;

        // When the chosen names array is null, the one row that getCount reports is bound with
        // empty texts.
        if (activity.compactMode) {
            channelNames = activity.liveChannelNames;
            channelIds = activity.liveChannelIds;
            if (channelNames == null) {
                nameText.setText("");
                idText.setText("");
                return;
            }
        } else {
            channelNames = activity.vodChannelNames;
            channelIds = activity.vodChannelIds;
            if (channelNames == null) {
                nameText.setText("");
                idText.setText("");
                return;
            }
        }
        // An index past the array leaves the view's previous texts and background unchanged.
        if (index >= channelNames.length) {
            return;
        }
        nameText.setText(channelNames[index]);
        idText.setText(channelIds[index]);
        // Only the row at the list's checked position gets the selected background; every other
        // row is cleared to transparent so a recycled view does not keep an old highlight.
        if (index == activity.channelList.getCheckedItemPosition()) {
            view.setBackgroundResource(R.drawable.channel_list_selected_color);
        } else {
            view.setBackgroundDrawable(null);
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers must read channel data from the activity arrays instead.
        return null;
    }

    @Override
    public int getCount() {
        if (activity.compactMode) {
            // A null names array still yields a count of 1, which produces the single blank row
            // that bindView fills with empty texts.
            return activity.liveChannelNames == null ? 1 : activity.liveChannelNames.length;
        } else {
            return activity.vodChannelNames == null ? 1 : activity.vodChannelNames.length;
        }
    }


}
