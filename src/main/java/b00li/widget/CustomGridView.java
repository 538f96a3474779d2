package b00li.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.widget.EndlessScrollListener;
import b00li.vms.listPlaylist.PlaylistInfo;
import b00li.vms.listVideo.VodInfo;

/**
 * A GridView fed by a {@link GridAdapter}. The selected cell is scaled by setMyScaleValues and
 * framed with the setMySelector drawable while the grid has focus. With a {@link PageListener}
 * (setDataAndViewPage), reaching the last cell asks it for the next page, and changes of the
 * first visible cell are reported to it when setAdjustScrollHeight(true) was called.
 */
public class CustomGridView extends GridView {

    /** The cells' views, kept as the cell's tag by the grid adapters. */
    public static class ViewHolder {
        public ImageView icon;
        public TextView scoreText;
        public TextView latestText;
        public TextView titleText;
        public VodInfo vodInfo;
        public PlaylistInfo playlistInfo;
    }

    public interface GridAdapter {
        int getCount();

        Object getItem(int position);

        /** view is a recycled cell, or null when the adapter must build a new one. */
        View getView(View view, int position, Object item);

        /** Called after each cell is bound; reused tells whether the grid handed in an old cell. */
        void onItemRecycled(View view, int position, Object item, boolean reused);
    }

    public interface PageListener {
        /** The first visible position changed. */
        void onPageSelected(int firstVisible);

        /** The last cell came into view: load page next; true if a load started. */
        boolean loadNextPage(int next);
    }

    /** Tells EndlessScrollListener which grid's _iPageFlip hears first-visible changes. */
    public static class GridPageListener implements EndlessScrollListener.PageListener {
        public final CustomGridView gridView;

        public GridPageListener(CustomGridView gridView) {
            this.gridView = gridView;
        }
    }

    public static class GridScrollListener extends EndlessScrollListener {
        public final CustomGridView gridView;

        public GridScrollListener(CustomGridView gridView) {
            super(0, 0);
            this.gridView = gridView;
            gridPageListener = new GridPageListener(gridView);
        }
    }

    public GridAdapter gridAdapter;
    public PageListener _iPageFlip;
    public boolean _adjustScrollHeight;
    public int itemLayoutId;
    public Drawable mySelector;
    public float myScaleX = 1f;
    public float myScaleY = 1f;
    public View highlighted;

    public final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return gridAdapter == null ? 0 : gridAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return gridAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = gridAdapter.getItem(position);
            View view = gridAdapter.getView(convertView, position, item);
            gridAdapter.onItemRecycled(view, position, item, convertView != null);
            return view;
        }
    };

    public CustomGridView(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }

    /** Shows adapter's cells; with endless set, pageListener is asked for pages as the grid scrolls. */
    public void setDataAndViewPage(GridAdapter adapter, PageListener pageListener, int layoutId,
            boolean endless) {
        gridAdapter = adapter;
        _iPageFlip = pageListener;
        itemLayoutId = layoutId;
        setOnScrollListener(endless ? new GridScrollListener(this) : null);
        setAdapter(this.adapter);
    }

    public void setDataAndView(GridAdapter adapter, int layoutId) {
        setDataAndViewPage(adapter, null, layoutId, false);
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setMySelector(int drawableId) {
        mySelector = getResources().getDrawable(drawableId);
        highlight();
    }

    public void emptyMySelector() {
        mySelector = null;
        highlight();
    }

    public void setMyScaleValues(float x, float y) {
        myScaleX = x;
        myScaleY = y;
        highlight();
    }

    public void setAdjustScrollHeight(boolean adjust) {
        _adjustScrollHeight = adjust;
    }

    /** The cell at an adapter position, or null when it is not on screen. */
    public View getViewByPosition(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    /** Scales the selected cell and frames it with mySelector; the previous one is restored. */
    public void highlight() {
        View view = hasFocus() ? getSelectedView() : null;
        if (highlighted != null && highlighted != view) {
            highlighted.setScaleX(1f);
            highlighted.setScaleY(1f);
        }
        highlighted = view;
        if (view != null) {
            view.setScaleX(myScaleX);
            view.setScaleY(myScaleY);
            if (mySelector != null) {
                int dx = (int) (view.getWidth() * (myScaleX - 1) / 2);
                int dy = (int) (view.getHeight() * (myScaleY - 1) / 2);
                mySelector.setBounds(view.getLeft() - dx, view.getTop() - dy,
                        view.getRight() + dx, view.getBottom() + dy);
            }
        }
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        highlight();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        highlight();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The highlighted cell is drawn last so that its enlarged edges cover its neighbours.
        int h = indexOfChild(highlighted);
        return h < 0 ? i : i == childCount - 1 ? h : i >= h ? i + 1 : i;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (highlighted != null && mySelector != null) mySelector.draw(canvas);
    }
}
