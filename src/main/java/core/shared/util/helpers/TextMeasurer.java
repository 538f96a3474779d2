package core.shared.util.helpers;

import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.widget.TextView;

import app.util.StatusListener;
import app.util.StatusNotifierC;
import app.util.WifiScanner;

/**
 * Text width of a TextView, and the machine-id query: the Wi-Fi MAC address, read once and cached.
 * Wi-Fi that was off is turned on for the query and restored afterwards.
 */
public class TextMeasurer {
    public static String cachedId;
    public static boolean wifiStateSaved;
    public static boolean wifiWasEnabled;
    public static int attempts;

    public static float measureTextWidth(TextView view, String text) {
        Paint paint = new Paint(view.getPaint());
        return paint.measureText(text == null ? "" : text);
    }

    /** Starts the query: switches Wi-Fi on if needed, then scans at once. Caller holds the "" lock. */
    public static void queryId(WifiManager manager, StatusListener callback, Handler handler) {
        attempts = 0;
        if (!manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        }
        scanWifi(manager, callback, handler);
    }

    /**
     * Reads the MAC address; while Wi-Fi is still coming up it tries again every 500 ms, ten times
     * at most. The result (empty when none) is cached and posted to the callback.
     */
    public static void scanWifi(WifiManager manager, StatusListener callback, Handler handler) {
        WifiInfo info = manager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        if ((mac == null || mac.isEmpty()) && !manager.isWifiEnabled() && ++attempts < 10) {
            handler.postDelayed(new WifiScanner(manager, callback, handler), 500);
            return;
        }
        cachedId = mac == null ? "" : mac;
        if (wifiStateSaved && !wifiWasEnabled) {
            manager.setWifiEnabled(false);
        }
        handler.post(new StatusNotifierC(callback));
    }
}
