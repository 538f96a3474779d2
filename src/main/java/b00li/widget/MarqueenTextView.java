package b00li.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls endlessly when too long. By default it scrolls while
 * focused, like any marquee; after setFocusToScroll(false) it scrolls without focus.
 */
public class MarqueenTextView extends TextView {

    /** Set by setFocusToScroll(false): the text scrolls without focus. */
    public boolean alwaysScroll;

    public MarqueenTextView(Context context) {
        super(context);
        init();
    }

    public MarqueenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueenTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void setFocusToScroll(boolean focusToScroll) {
        alwaysScroll = !focusToScroll;
        setSelected(alwaysScroll);
    }

    @Override
    public void setSelected(boolean selected) {
        // A marquee runs while the view is focused or selected, so alwaysScroll keeps it selected.
        super.setSelected(selected || alwaysScroll);
    }
}
