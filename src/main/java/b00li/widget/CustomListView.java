package b00li.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows come from {@link #itemSource} through app.widget.ListViewAdapter. It can
 * wrap around at its ends (setLoop) and hide its target view (itself, or its parent after
 * setHideParent(true)) when no key has been pressed for the setAutoHide delay.
 */
public class CustomListView extends ListView {

    /** The rows of the list: ListViewAdapter inflates itemLayoutId and hands each row here. */
    public interface ItemAdapter {
        int getCount();

        Object getItem(int position);

        /** newView is true only for a freshly inflated row, for one-time setup. */
        void bindView(View view, int position, Object item, boolean newView);
    }

    public ItemAdapter itemSource;
    public int itemLayoutId = -1;
    /** When true, gaining focus moves the selection to the checked row. */
    public boolean checkable;
    public boolean loop;
    public boolean hideParent;
    /** Auto-hide delay in ms; 0 means the target view stays as it is. */
    public int autoHide;

    public final Runnable hideTarget = new Runnable() {
        @Override
        public void run() {
            getTargetView().setVisibility(View.INVISIBLE);
        }
    };

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The view that is shown and hidden: the parent after setHideParent(true), else the list. */
    public View getTargetView() {
        return hideParent && getParent() instanceof View ? (View) getParent() : this;
    }

    public void setHideParent(boolean hideParent) {
        this.hideParent = hideParent;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** A delay above 0 shows the target view and hides it after delay ms without a key press. */
    public void setAutoHide(int delay) {
        autoHide = delay;
        removeCallbacks(hideTarget);
        if (delay > 0) {
            getTargetView().setVisibility(View.VISIBLE);
            postDelayed(hideTarget, delay);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (autoHide > 0) setAutoHide(autoHide);
        int last = getCount() - 1;
        int pos = getSelectedItemPosition();
        if (loop && last > 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && pos == 0) {
                setSelection(last);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && pos == last) {
                setSelection(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && checkable && getCheckedItemPosition() != INVALID_POSITION) {
            setSelection(getCheckedItemPosition());
        }
    }
}
