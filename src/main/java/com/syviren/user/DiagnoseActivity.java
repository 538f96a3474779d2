/*
 * Runs three network checks when the screen opens and fills in one line for each. onCreate marks
 * every line as checking, starts a ping thread for each of the two diagnosis URLs, and sends one
 * request for the root path of the licence server through the application's player holder. Each
 * check's listener is given this activity. The handler maps messages 10001 to 10006 to a passed or
 * failed line through show. onDestroy stops the ping threads the checker holds.
 */
package com.syviren.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.syviren.BonatvApplication;
import com.syviren.R;

import app.crash.CrashHandler;
import app.ui.diagnose.DiagnoseDataListener;
import app.ui.diagnose.DiagnoseFirstListener;
import app.ui.diagnose.DiagnoseSecondListener;
import app.util.NetworkChecker;

/**
 * Network diagnosis: pings the two diagnosis URLs and makes one data request to the licence
 * server, showing each result as it arrives.
 */
public class DiagnoseActivity extends Activity {
    /**
     * Holds the ping threads; ping adds each thread to the checker's list so that stopAll in
     * onDestroy can reach it.
     */
    public NetworkChecker checker = new NetworkChecker();
    public TextView firstText;
    public TextView secondText;
    public TextView dataText;

    /**
     * Built in a field initializer on the thread that creates the activity, so handleMessage runs
     * where the views may be touched; unknown codes fall through and are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes come in pairs, odd for passed and even for failed: 10001 and 10002 are the
                // first ping, 10003 and 10004 the second, and 10005 and 10006 the data request.
                case 10001: show(firstText, R.string.diagnose_first, true); break;
                case 10002: show(firstText, R.string.diagnose_first, false); break;
                case 10003: show(secondText, R.string.diagnose_second, true); break;
                case 10004: show(secondText, R.string.diagnose_second, false); break;
                case 10005: show(dataText, R.string.diagnose_data, true); break;
                case 10006: show(dataText, R.string.diagnose_data, false); break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.install(this);
        setContentView(R.layout.activity_diagnose);
        firstText = (TextView) findViewById(R.id.tv_diagnose_first);
        secondText = (TextView) findViewById(R.id.tv_diagnose_second);
        dataText = (TextView) findViewById(R.id.tv_diagnose_data);
        String checking = getString(R.string.diagnose_checking);
        firstText.setText(getString(R.string.diagnose_first) + ": " + checking);
        secondText.setText(getString(R.string.diagnose_second) + ": " + checking);
        dataText.setText(getString(R.string.diagnose_data) + ": " + checking);
        ping(getString(R.string.diagnose_url_first), new DiagnoseFirstListener(this));
        ping(getString(R.string.diagnose_url_second), new DiagnoseSecondListener(this));
        BonatvApplication app = (BonatvApplication) getApplication();
        // The data check asks the licence server's base URL for path "/" with no referer and
        // noCache set to true.
        app.playerHolder.request(app.licenseManager.baseUrl, null, "/", true, new DiagnoseDataListener(this));
    }

    public final void ping(String url, NetworkChecker.PingCallback callback) {
        // PingThread is an inner class of NetworkChecker, so it has to be created through this
        // checker instance.
        NetworkChecker.PingThread thread = checker.new PingThread(url, callback);
        // The thread is registered before it starts, so onDestroy can reach it while it is still
        // running.
        checker.pingThreads.add(thread);
        thread.start();
    }

    public final void show(TextView view, int labelId, boolean ok) {
        // The check's label fills the format argument of the ok or failed string; for example, a
        // failed second ping reads as diagnose_failed with the diagnose_second label.
        view.setText(getString(ok ? R.string.diagnose_ok : R.string.diagnose_failed, getString(labelId)));
    }

    @Override
    public void onDestroy() {
        // Stops the ping threads before the activity itself is torn down.
        checker.stopAll();
        super.onDestroy();
    }
}
