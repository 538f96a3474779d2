package app.ui.diagnose;

import android.util.Log;

import com.syviren.user.DiagnoseActivity;

import app.miteza.remote.DataListener;
import app.util.Logger;

import java.nio.charset.Charset;

/**
 * Data check listener: posts 10005 and logs the received text when data
 * arrives, 10006 otherwise.
 */
public class DiagnoseDataListener implements DataListener {

    public final DiagnoseActivity diagnoseActivity;

    @Override
    public void onData(boolean error, boolean received, byte[] data) {
        // Only an answer read whole without error counts as success; an error or an answer not
        // received posts 10006.
        if (!error && received) {
            diagnoseActivity.handler.sendEmptyMessage(
                    10005);
            // The bytes are decoded as UTF-8 only for logging, after the message has been posted.
            Logger.log(Log.VERBOSE,
                    new String(data,
                            Charset.forName("UTF-8")));
        } else {
            diagnoseActivity.handler.sendEmptyMessage(
                    10006);
        }
    }

    public DiagnoseDataListener(DiagnoseActivity diagnoseActivity) {
        this.diagnoseActivity = diagnoseActivity;
    }
}
