package app.ui.diagnose;

import com.syviren.user.DiagnoseActivity;

import app.util.NetworkChecker;

/**
 * Posts the result of the first check to the activity's handler
 * (10001 on success, 10002 on failure).
 */
public class DiagnoseFirstListener implements NetworkChecker.PingCallback {

    public final DiagnoseActivity diagnoseActivity;

    @Override
    public void onResult(boolean success) {
        // 10001 and 10002 must match the handler's cases; the second check uses 10003 and 10004.
        if (success) {
            diagnoseActivity.handler.sendEmptyMessage(
                    10001);
        } else {
            diagnoseActivity.handler.sendEmptyMessage(
                    10002);
        }
    }

    public DiagnoseFirstListener(DiagnoseActivity diagnoseActivity) {
        this.diagnoseActivity = diagnoseActivity;
    }
}
