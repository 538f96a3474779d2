package b00li.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows are inflated from itemLayoutId and bound by itemBinder through
 * listAdapter (an {@link ItemAdapter}); each row carries its {@link ItemAdapter.ItemHolder} as tag.
 */
public class GeneralListView extends ListView {

    public int itemLayoutId = -1;
    public CustomListView.ItemAdapter itemBinder;
    public ItemAdapter listAdapter;

    public class ItemAdapter extends BaseAdapter {

        /** The row of one position: rowView is the row's view. */
        public class ItemHolder {
            public View rowView;
        }

        @Override
        public int getCount() {
            return itemBinder == null ? 0 : itemBinder.getCount();
        }

        @Override
        public Object getItem(int position) {
            return itemBinder.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean newView = convertView == null;
            if (newView) {
                convertView = LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
                ItemHolder holder = new ItemHolder();
                holder.rowView = convertView;
                convertView.setTag(holder);
            }
            itemBinder.bindView(convertView, position, getItem(position), newView);
            return convertView;
        }
    }

    public GeneralListView(Context context) {
        super(context);
    }

    public GeneralListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Selects position and, if focus is set, gives the list the focus. */
    public void selectPosition(int position, boolean focus) {
        setSelection(position);
        if (focus) requestFocus();
    }

    /** The ItemHolder of position's row, or null when that row is not on screen; scroll first selects it. */
    public Object getItemHolder(int position, boolean scroll) {
        if (scroll) setSelection(position);
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null ? null : row.getTag();
    }
}
