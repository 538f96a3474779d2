package testutil;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** WebView runs no JavaScript here: this keeps every script that Java evaluates in the page. */
@Implements(WebView.class)
public class ScriptLog extends ShadowWebView {
    public static final List<String> scripts = new ArrayList<String>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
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
