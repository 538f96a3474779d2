package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.syviren.BonatvVODActivity;

import app.util.Logger;

/**
 * Click listener for the left menu list.
 *
 * {@link #onItemClick} checks the clicked row, resolves the row's
 * navigation tag to a target Activity class via reflection, and starts
 * that activity; entries with a non-zero id also get the keyword and cid
 * extras and FLAG_ACTIVITY_CLEAR_TOP.
 */
public class VodListClickListener
        implements AdapterView.OnItemClickListener {

    public final BonatvVODActivity vodActivity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Logger.log(Log.VERBOSE,
                "listview in touch model ="
                        + vodActivity.listView.isInTouchMode()
                        + ",View Class=" + view.getClass());
        // The row is checked first, so VodListAdapter draws it with its checked icon.
        vodActivity.listView.setItemChecked(position, true);

        // The tag comes from VodListAdapter.bindView; a row without one starts nothing.
        BonatvVODActivity.NavInfo navInfo = (BonatvVODActivity.NavInfo) view.getTag();
        if (navInfo != null) {
            try {
                // className must be a fully qualified class name. If it is unknown, the stack
                // trace is printed and no activity starts.
                Class<?> activityClass = Class
                        .forName(navInfo.className);
                Intent intent = new Intent(vodActivity, activityClass);
                Logger.log(Log.VERBOSE,
                        "navInfo.id=" + navInfo.id
                                + ",result="
                                + (navInfo.id.equals("0")));
                // id must parse as an integer. Both "0" and "00" count as zero and start the
                // activity without extras.
                if (Integer.parseInt(navInfo.id) != 0) {
                    intent.putExtra("syviren.keyword", navInfo.name);
                    intent.putExtra("syviren.cid", navInfo.id);
                    // setFlags replaces every flag on the intent with FLAG_ACTIVITY_CLEAR_TOP.
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                vodActivity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public VodListClickListener(BonatvVODActivity vodActivity) {
        this.vodActivity = vodActivity;
    }
}
