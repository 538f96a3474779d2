package testutil;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** WebView runs no JavaScript here: this keeps every script that Java evaluates in the page, and runs it in a loaded Page. */
@Implements(WebView.class)
public class ScriptLog extends ShadowWebView {
    public static final List<String> scripts = new ArrayList<String>();
    /** The page that runs the scripts, where a test loads one. */
    public static Page page;

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        if (page != null) {
            page.eval(script);
        }
        super.evaluateJavascript(script, callback);
    }

    public static boolean sent(String part) {
        for (String script : scripts) {
            if (script.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
