package testutil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * WebView runs no JavaScript here: this runs the home page's script in Rhino instead, with the
 * activity as its P2PSVideo bridge and just enough of a DOM, timers and XMLHttpRequest (blocking,
 * over java.net) for it. Set as ScriptLog.page, it also runs every script that Java sends the page.
 */
public final class Page {
    static final String HOST = "var window = this, elements = {}, timers = {}, timerCount = 0;"
            + "var document = { getElementById: function (id) { return elements[id] || (elements[id] = {}); } };"
            + "function setInterval(f) { timers[++timerCount] = f; return timerCount; }"
            + "function clearInterval(id) { delete timers[id]; }"
            + "function XMLHttpRequest() {}"
            + "XMLHttpRequest.prototype.open = function (method, url) { this.url = url; };"
            + "XMLHttpRequest.prototype.send = function () {"
            + "  this.responseText = String(new java.util.Scanner(new java.net.URL(this.url).openStream(), 'UTF-8')"
            + "    .useDelimiter('\\\\A').next()); this.onload(); };";

    final ScriptableObject scope;

    public Page(Object bridge) throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("src/main/assets/main.html")), StandardCharsets.UTF_8);
        Context cx = Context.enter();
        try {
            scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "P2PSVideo", Context.javaToJS(bridge, scope));
            cx.evaluateString(scope, HOST + html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>")),
                    "main.html", 1, null);
        } finally {
            Context.exit();
        }
    }

    /** Evaluates a script in the page and returns its value as a string. */
    public String eval(String script) {
        Context cx = Context.enter();
        try {
            return Context.toString(cx.evaluateString(scope, script, "script", 1, null));
        } finally {
            Context.exit();
        }
    }
}
