/*
 * WebView subclass that applies one fixed settings profile from every constructor, runs JavaScript
 * strings without collecting results, and filters touch input so rapid repeated taps reach the
 * page once. The two public timestamps are shared between the down and up branches of
 * onTouchEvent: an accepted down stamps lastDownNanos, and an up passes only when it is the first
 * since that stamp.
 */
package b00li.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("NewApi")
public class AppWebView extends WebView {

    public long lastDownNanos = 0;
    public long lastUpNanos = 0;

    public AppWebView(Context context) {
        super(context);
        initSettings();
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initSettings();
    }

    /**
     * Final because every constructor calls it, so a subclass override cannot run against a
     * half-built object.
     */
    public final void initSettings() {

        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLightTouchEnabled(false);
        settings.setNeedInitialFocus(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        // These setters are missing from older Android releases, where the call throws
        // NoSuchMethodError; catching Error lets the rest of setup continue.
        try {
            settings.setAllowFileAccessFromFileURLs(true);
        } catch (Error e) {
        }

        try {
            settings.setAllowUniversalAccessFromFileURLs(true);
        } catch (Error e) {
        }

        setInitialScale(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Consume long clicks so no context menu or selection appears
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    /**
     * The null callback discards the script's result; like other WebView calls this belongs on the
     * UI thread.
     */
    public void execWebScript(String script) {
        evaluateJavascript(script, null);
    }

    // Swallows downs that repeat within the double-tap timeout plus 100 ms, and the ups of swallowed downs
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long current = System.nanoTime();
            long diffT = (current - lastDownNanos) / 1000000L;

            // With a 300 ms double-tap timeout the window is 400 ms: a down 250 ms after the last
            // accepted one is consumed and leaves lastDownNanos untouched, so the window keeps
            // running from the earlier down.
            if (diffT <= ViewConfiguration.getDoubleTapTimeout() + 100) {
                return true;
            }

            lastDownNanos = current;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (lastUpNanos >= lastDownNanos) {
                return true;
            }

            lastUpNanos = System.nanoTime();
        }

        // Moves, cancels and accepted downs and ups fall through to the WebView's own handling.
        return super.onTouchEvent(event);

    }


}
