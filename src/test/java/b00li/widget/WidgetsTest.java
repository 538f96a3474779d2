/*
 * Exercises CustomListView, CustomGridView and AppWebView inside a 400×400 FrameLayout used as an
 * activity's content. The list helper connects an item source through ListViewAdapter, attaches
 * the list and leaves touch mode so that keys can move the selection. key sends a down/up pair and
 * idles the main looper so posted work runs. The timing test advances the paused main looper by
 * fixed amounts to check the auto-hide delay.
 */
package b00li.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.widget.ListViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    Activity activity;
    FrameLayout wrapper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper = new FrameLayout(activity);
        activity.setContentView(wrapper, new ViewGroup.LayoutParams(400, 400));
    }

    CustomListView list(int rows) {
        CustomListView list = new CustomListView(activity);
        list.itemLayoutId = android.R.layout.simple_list_item_2;
        // Each row binds "row N" into text1 of the platform's two-line item layout; bindView is
        // called for both new and reused views.
        list.itemSource = new CustomListView.ItemAdapter() {
            public int getCount() { return rows; }
            public Object getItem(int position) { return "row " + position; }
            public void bindView(View view, int position, Object item, boolean newView) {
                ((TextView) view.findViewById(android.R.id.text1)).setText((String) item);
            }
        };
        list.setAdapter(new ListViewAdapter(list));
        wrapper.addView(list);
        // The first idle lets the list lay out before focus is requested; the second lets the
        // focus change settle.
        shadowOf(Looper.getMainLooper()).idle();
        list.requestFocusFromTouch(); // leaves touch mode, so that rows can be selected
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static void key(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsItsTargetAndHidesItAfterTheDelayWithoutKeys() {
        CustomListView list = list(5);
        // With hideParent set, the target view is the parent wrapper, not the list itself.
        list.setHideParent(true);
        assertSame(wrapper, list.getTargetView());
        wrapper.setVisibility(View.INVISIBLE);

        // setAutoHide shows the target at once and hides it after 5000 ms without keys.
        list.setAutoHide(5000);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        // The key at 4000 ms restarts the count: at 8000 ms the target is still shown, and at 9000
        // ms, 5000 ms after the key, it is hidden.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        key(list, KeyEvent.KEYCODE_DPAD_DOWN);
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, wrapper.getVisibility());
    }

    @Test
    public void listWrapsAroundWithLoop() {
        CustomListView list = list(4);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Without loop, UP on row 0 keeps the selection at 0.
        key(list, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, list.getSelectedItemPosition());

        list.setLoop(true);
        // With loop, UP from row 0 wraps to the last row, 3 of 4, and DOWN from 3 wraps back to 0.
        key(list, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(3, list.getSelectedItemPosition());
        key(list, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, list.getSelectedItemPosition());
    }

    @Test
    public void gridAsksForTheNextPageAtTheEndAndHighlightsTheSelectedCell() {
        final List<Integer> asked = new ArrayList<>();
        CustomGridView grid = new CustomGridView(activity);
        grid.setNumColumns(2);
        wrapper.addView(grid);
        // The two scale values appear below: the first selected cell reads scaleX 1.1, and cell 19
        // reads scaleY 1.2 while the first cell returns to 1.
        grid.setMySelector(android.R.color.white);
        grid.setMyScaleValues(1.1f, 1.2f);
        grid.setDataAndViewPage(new CustomGridView.GridAdapter() {
            public int getCount() { return 20; }
            public Object getItem(int position) { return position; }
            public View getView(View view, int position, Object item) {
                TextView cell = view != null ? (TextView) view : new TextView(activity);
                // Every cell is 100×100, so 20 items in 2 columns make 10 rows, more than fit in
                // 400 px.
                cell.setLayoutParams(new AbsListView.LayoutParams(100, 100));
                cell.setText("cell " + item);
                return cell;
            }
            public void onItemRecycled(View view, int position, Object item, boolean reused) {}
        }, new CustomGridView.PageListener() {
            public void onPageSelected(int firstVisible) {}
            // Records each requested page number and returns true.
            public boolean loadNextPage(int next) { asked.add(next); return true; }
        }, 0, true);
        shadowOf(Looper.getMainLooper()).idle();
        grid.requestFocusFromTouch();
        shadowOf(Looper.getMainLooper()).idle();
        View first = grid.getSelectedView();
        assertEquals(1.1f, first.getScaleX(), 0f);
        assertTrue(asked.isEmpty());

        grid.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the last cell, 19, causes exactly one request, for page 2.
        assertEquals(Arrays.asList(2), asked);
        View last = grid.getViewByPosition(19);
        assertSame(last, grid.getSelectedView());
        assertEquals(1.2f, last.getScaleY(), 0f);
        assertEquals(1f, first.getScaleX(), 0f);
        // The selector bounds extend the selected cell by 5 px on the left and right and 10 px on
        // the top and bottom.
        assertEquals(new Rect(last.getLeft() - 5, last.getTop() - 10, last.getRight() + 5,
                last.getBottom() + 10), grid.mySelector.getBounds());
    }

    @Test
    public void webViewLetsTheUpOfAnAcceptedDownThroughEvenSoonAfterTheLastUp() {
        AppWebView web = new AppWebView(activity);
        long now = System.nanoTime();
        web.lastDownNanos = now - 500000000L; // a tap held about 350 ms, released 150 ms ago
        web.lastUpNanos = now - 150000000L;
        long t = android.os.SystemClock.uptimeMillis();
        // A new down, then its up 20 ms later; the up must be recorded after the down even though
        // the previous up was only 150 ms earlier.
        web.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(web.lastUpNanos > web.lastDownNanos);
    }
}
