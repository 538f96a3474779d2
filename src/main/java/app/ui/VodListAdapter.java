package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b00li.widget.CustomListView;

import com.syviren.BonatvVODActivity;
import com.syviren.R;

import p2psvideo.P2PSPlayer;
import app.util.Logger;

/**
 * The left menu list adapter: binds the navigation entries of
 * {@link BonatvVODActivity} to the rows of its list.
 */
public class VodListAdapter implements CustomListView.ItemAdapter {

    public final BonatvVODActivity vodActivity;

    /**
     * Draws one row:
     *  • sets minimum item height from R.dimen.left_listview_item_height
     *  • uses hardcoded 83 as fallback if getResources() throws
     *  • clears icon and title when there is no entry list
     *  • shows the item icon and title
     *  • tags the view with the entry
     *  • on devices that are not TV boxes, highlights the checked row
     *    with its checked icon and resets the others to the normal icon.
     */
    @Override
    public void bindView(View v, int position, Object data, boolean newView) {
        try {
            // getResources() can throw once the activity is finishing. 83 is then used as the
            // minimum height in pixels so the row keeps a usable size.
            v.setMinimumHeight(vodActivity.getResources()
                    .getDimensionPixelSize(R.dimen.left_listview_item_height));
        } catch (Exception e) {
            Logger.log(Log.WARN,
                    "activity is finish,but listview getView is calling");
            v.setMinimumHeight(83);
        }
        ImageView iv = (ImageView) v.findViewById(R.id.item_iv_icon);
        TextView tv = (TextView) v.findViewById(R.id.item_tv_title);
        if (vodActivity.navItems == null) {
            iv.setImageDrawable(null);
            tv.setText("");
        }
        // A position past the end of the list returns early, leaving the row's earlier content in
        // place.
        if (position >= vodActivity.navItems.size()) return;
        tv.setText(vodActivity.navItems.get(position).name);
        tv.setTypeface(vodActivity.application.getTypeface(true));
        // VodListClickListener reads this tag to choose the activity to start.
        v.setTag(vodActivity.navItems.get(position));
        // An icon of -1 means no icon, so the previous image is kept.
        if (vodActivity.navItems.get(position).icon != -1) {
            iv.setImageResource(vodActivity.navItems.get(position).icon);
        }
        // TV boxes skip the checked/normal icon swap here.
        if (!P2PSPlayer.isTVBox(vodActivity.application)) {
            // The checked position is set by VodListClickListener before it starts the next
            // activity.
            if (position == vodActivity.listView.getCheckedItemPosition()) {
                v.setBackgroundResource(R.drawable.left_listview_item_icon);
                iv.setImageResource(vodActivity.navItems.get(position).checkedIcon);
            } else {
                v.setBackground(null);
                iv.setImageResource(vodActivity.navItems.get(position).icon);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (vodActivity.navItems != null) ? vodActivity.navItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An index past the end gives null rather than an exception.
        if (vodActivity.navItems != null
                && vodActivity.navItems.size() > position) {
            return vodActivity.navItems.get(position);
        }
        return null;
    }

    public VodListAdapter(BonatvVODActivity vodActivity) {
        this.vodActivity = vodActivity;
    }
}
