/*
 * Adapts the CustomListView's itemSource to a BaseAdapter. It reads the count and items from
 * itemSource, inflates rows from itemLayoutId and lets itemSource.bindView fill each row.
 */
package app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import b00li.widget.CustomListView;

public class ListViewAdapter extends BaseAdapter {

    public final CustomListView listView;

    public ListViewAdapter(CustomListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null itemSource shows as an empty list.
        return listView.itemSource == null ? 0 : listView.itemSource.getCount();
    }

    @Override
    public Object getItem(int pos) {
        return listView.itemSource == null ? null : listView.itemSource.getItem(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so ids shift when items move.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An itemLayoutId of -1 means no row layout, and convertView is returned unchanged,
        // possibly null.
        if (listView.itemLayoutId == -1) return convertView;

        if (listView.itemSource == null) return convertView;

        boolean newView = false;
        if (convertView == null) {
            convertView = LayoutInflater.from(listView.getContext()).inflate(listView.itemLayoutId, null);
            newView = true;
        }

        // newView lets bindView do one-time setup only on freshly inflated rows.
        if (convertView != null) listView.itemSource.bindView(
                convertView, position, listView.itemSource.getItem(position), newView);

        return convertView;

    }
}
