package app.ui.diagnose;

import com.syviren.user.DiagnoseActivity;

import app.util.NetworkChecker;

/**
 * Posts the result of the second check to the activity's handler
 * (10003 on success, 10004 on failure).
 */
public class DiagnoseSecondListener implements NetworkChecker.PingCallback {

    public final DiagnoseActivity diagnoseActivity;

    @Override
    public void onResult(boolean success) {
        // 10003 and 10004 must match the handler's cases; the first check uses 10001 and 10002.
        if (success) {
            diagnoseActivity.handler.sendEmptyMessage(
                    10003);
        } else {
            diagnoseActivity.handler.sendEmptyMessage(
                    10004);
        }
    }

    public DiagnoseSecondListener(DiagnoseActivity diagnoseActivity) {
        this.diagnoseActivity = diagnoseActivity;
    }
}
