package app.widget;

import android.widget.AbsListView;

import b00li.widget.CustomGridView;

/**
 * Asks for the next page as the list nears its end and tracks progress through growth in the item
 * total.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // how close to the end of the list loading of the next page starts
    public int visibleThreshold = 20;

    // current page position
    public int page = 0;

    // total items
    public int lastTotal = 0;



    // only permit data to be loaded when this is false
    public boolean canLoad = true;

    /**
     * @param visibleThreshold How close to the end of the list the next page is loaded
     * @param initialPage Which page to consider that we're starting on
     */
    public EndlessScrollListener(int visibleThreshold, int initialPage) {
        this.visibleThreshold = visibleThreshold;
        this.initialPage = initialPage;
        this.page = this.initialPage;
    }

    // initial starting page
    public int initialPage = 0;

    public int prevFirstVisible = AbsListView.INVALID_POSITION;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The page-flip listener hears only real changes of the first visible item.
        // gridPageListener must be a CustomGridView.GridPageListener or the cast throws.
        if (gridPageListener != null && firstVisibleItem != prevFirstVisible) {
            CustomGridView.GridPageListener pageListener = (CustomGridView.GridPageListener) gridPageListener;
            if (pageListener.gridView._adjustScrollHeight) {
                CustomGridView.PageListener pageFlip = pageListener.gridView._iPageFlip;
                if (pageFlip != null) {
                    pageFlip.onPageSelected(firstVisibleItem);
                }
            }
        }

        // A shrinking total means the data was reset. Loading is re-enabled at once only when the
        // list is empty.
        if (totalItemCount < lastTotal) {
            // reset to initial page
            this.page = this.initialPage;
            this.lastTotal = totalItemCount;
            if (totalItemCount == 0) this.canLoad = true;
        }

        // if there are some new items, loading is "finished" until we need new data
        if (canLoad && totalItemCount > lastTotal) {
            canLoad = false;
            lastTotal = totalItemCount;
            page++;
        }

        prevFirstVisible = firstVisibleItem;

        // Load the next page once the user is close to the end of the list
        if (!canLoad && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            // This cast requires the listener itself to be a GridScrollListener. Example:
            // visibleThreshold 20, first 30, visible 10, total 60 gives 30+10+20=60 ≥ 60, so page+1 is requested.
            CustomGridView.PageListener pageFlip =
                    ((CustomGridView.GridScrollListener) this).gridView._iPageFlip;
            // True lets the next rise in total advance page. False, or no listener, repeats the
            // request on each scroll near the end.
            canLoad = pageFlip != null ? pageFlip.loadNextPage(page + 1) : false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public PageListener gridPageListener;

    public interface PageListener {}
}
