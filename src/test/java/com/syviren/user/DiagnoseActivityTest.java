package com.syviren.user;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.VmsServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseActivityTest {
    /** The settings point the first URL at the VMS stand-in (running) and the second at the licence one (not). */
    @Test
    public void showsOneSuccessOneFailureAndTheDataCheck() throws Exception {
        HttpServer vms = VmsServer.start(8090, Paths.get("stubs/vms-data.json"));
        try {
            DiagnoseActivity screen = Robolectric.buildActivity(DiagnoseActivity.class).setup().get();
            Wait.until(() -> !screen.firstText.getText().toString().contains("…")
                    && !screen.secondText.getText().toString().contains("…")
                    && !screen.dataText.getText().toString().contains("…"));
            assertEquals("Service 1: OK", screen.firstText.getText().toString());
            assertEquals("Service 2: failed", screen.secondText.getText().toString());
            assertEquals("Data check: failed", screen.dataText.getText().toString());
        } finally {
            vms.stop(0);
        }
    }
}
