/*
 * Runs a Wi-Fi scan through TextMeasurer.scanWifi with the given WifiManager, listener and
 * Handler. It holds a lock on a string literal during the scan, so two runs of this class never
 * scan at the same time.
 */
package app.util;

import android.net.wifi.WifiManager;
import android.os.Handler;

import core.shared.util.helpers.TextMeasurer;

public class WifiScanner implements Runnable {
    public final WifiManager manager;
    public final StatusListener callback;
    public final Handler handler;

    public WifiScanner(WifiManager manager, StatusListener callback, Handler handler) {
        this.manager = manager;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        synchronized ("") {
            TextMeasurer.scanWifi(this.manager, this.callback, this.handler);
        }
    }
}
