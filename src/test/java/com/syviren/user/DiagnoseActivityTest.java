/*
 * Robolectric tests of DiagnoseActivity's three status lines and of NetworkChecker's ping thread.
 * The first test starts two local HTTP servers on fixed ports. It calls assertTexts, which builds
 * a new activity and waits until every line has lost its "…" placeholder. It then stops the
 * licence server and builds another activity, expecting the second service and the data check to
 * report failure. The second test records which thread runs the PingThread callback.
 */
package com.syviren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.NetworkChecker;
import standin.LicenseServer;
import standin.VmsServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseActivityTest {
    /** The settings point the first URL at the VMS stand-in and the second, and the data check, at the licence one. */
    @Test
    public void showsOkWhileBothServersAnswerAndFailedForTheLicenceServerDown() throws Exception {
        HttpServer vms = VmsServer.start(8090, Paths.get("stubs/vms-data.json"));
        HttpServer licence = LicenseServer.start(8091);
        try {
            assertTexts("Service 1: OK", "Service 2: OK", "Data check: OK");
            // Stopping with delay 0 closes the licence server at once. The next assertTexts call
            // builds a new activity, so its checks see the server down.
            licence.stop(0);
            assertTexts("Service 1: OK", "Service 2: failed", "Data check: failed");
        } finally {
            vms.stop(0);
        }
    }

    @Test
    public void aPingThatCannotConnectReportsOnTheThreadThatMadeIt() {
        AtomicReference<Thread> reported = new AtomicReference<>();
        // The test expects no connection at this address, so the callback reports a failed ping.
        new NetworkChecker().new PingThread("http://localhost:1/", success -> reported.set(Thread.currentThread())).start();
        Wait.until(() -> reported.get() != null);
        // The callback is expected on the test thread, which drives the main looper inside
        // Wait.until, not on the ping's own thread.
        assertSame(Thread.currentThread(), reported.get());
    }

    static void assertTexts(String first, String second, String data) {
        // setup() takes the activity through create, start and resume, which starts its checks.
        DiagnoseActivity screen = Robolectric.buildActivity(DiagnoseActivity.class).setup().get();
        // A line still holding "…" is taken as a check that has not finished, so all three must
        // lose it before the texts are compared.
        Wait.until(() -> !screen.firstText.getText().toString().contains("…")
                && !screen.secondText.getText().toString().contains("…")
                && !screen.dataText.getText().toString().contains("…"));
        assertEquals(first, screen.firstText.getText().toString());
        assertEquals(second, screen.secondText.getText().toString());
        assertEquals(data, screen.dataText.getText().toString());
    }
}
