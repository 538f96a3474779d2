package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b00li.vms.listVideo.VodInfo;
import b00li.widget.CustomListView;

import com.syviren.BonatvVODDetailActivity;

/**
 * The full-screen episode panel's rows: the episode's name at child 0 and, at child 1, the icon
 * shown on the playing episode. Reads activity.vodList at call time.
 */
public class FloatEpisodesBinder implements CustomListView.ItemAdapter {
    public final BonatvVODDetailActivity activity;

    public FloatEpisodesBinder(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.vodList == null ? 0 : activity.vodList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.vodList.get(position);
    }

    @Override
    public void bindView(View view, int position, Object item, boolean newView) {
        ViewGroup row = (ViewGroup) view;
        ((TextView) row.getChildAt(0)).setText(((VodInfo) item).getName());
        row.getChildAt(1).setVisibility(position == activity.currentIndex ? View.VISIBLE : View.INVISIBLE);
    }
}
