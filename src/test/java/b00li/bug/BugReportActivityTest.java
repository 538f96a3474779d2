/*
 * Checks that setting up LoginActivity installs a CrashHandler as the default uncaught-exception
 * handler. It also checks that BugReportActivity shows the stack_trace extra unchanged and that
 * its restart button launches the app's main action and finishes the activity.
 */
package b00li.bug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.crash.CrashHandler;

import com.syviren.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BugReportActivityTest {
    @Test
    public void showsTraceAndRestartRelaunches() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BugReportActivity.class)
                .putExtra("stack_trace", "java.lang.IllegalStateException: boom\n\tat x.y(Z.java:1)");
        BugReportActivity report = Robolectric.buildActivity(BugReportActivity.class, intent).setup().get();
        assertEquals("java.lang.IllegalStateException: boom\n\tat x.y(Z.java:1)", report.logView.getText().toString());
        report.restartButton.performClick();
        // The restart intent is read from the activity's own shadow, not from the application's.
        Intent started = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.syviren", started.getComponent().getPackageName());
        assertTrue(report.isFinishing());
    }
}
