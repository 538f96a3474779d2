package b00li.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The screens' message strip: a marquee that scrolls without focus and hides when empty. */
public class MarqueenMessge extends MarqueenTextView {

    public MarqueenMessge(Context context) {
        super(context);
        setFocusToScroll(false);
    }

    public MarqueenMessge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusToScroll(false);
    }

    public MarqueenMessge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusToScroll(false);
    }

    /** Shows the message scrolling, or hides the strip when message is null or empty. */
    public void setMessage(CharSequence message) {
        setText(message);
        setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
