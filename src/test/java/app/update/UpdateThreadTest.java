/*
 * Runs one pass of UpdateThread against a local HTTP server that serves an update description and
 * a package, then checks the file on disk and any started activity. setUp puts a fresh
 * UpdateManager, pointed at the server, into the application. runOnce starts a thread and waits
 * until it sleeps, then clears the manager's thread field, interrupts the thread and idles the
 * main looper so that main-thread callbacks run.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ui.ApplicationHolder;

import com.sun.net.httpserver.HttpServer;
import com.syviren.BonatvApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class UpdateThreadTest {
    HttpServer server;
    BonatvApplication app;
    UpdateManager manager;

    @Before
    public void setUp() throws Exception {
        server = standin.VmsServer.start(0, Paths.get("stubs/vms-data.json"));
        app = (BonatvApplication) RuntimeEnvironment.getApplication();
        app.updateManager.thread = null;
        manager = new UpdateManager(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
        // With ApplicationHolder as the listener, the install intent is started from the
        // application, so it shows up in the application's shadow.
        manager.listener = new ApplicationHolder(app);
        app.updateManager = manager;
    }

    @After
    public void tearDown() {
        manager.thread = null;
        server.stop(0);
    }

    void runOnce() {
        UpdateThread thread = new UpdateThread(manager);
        manager.thread = thread;
        thread.start();
        // Reaching TIMED_WAITING is taken as the end of one check; manager.thread is cleared
        // before the interrupt.
        Wait.until(() -> thread.getState() == Thread.State.TIMED_WAITING);
        manager.thread = null;
        thread.interrupt();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        File apk = new File(manager.filesDir, "com.syviren.apk");
        runOnce();
        // The downloaded file must match the served package byte for byte, compared as UTF-8 text.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/update-package.bin")), "UTF-8"),
                new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        // Installation goes through a content URI under the file provider's files path, not
        // through a file path.
        assertEquals("content://com.syviren.provider/files/com.syviren.apk", install.getData().toString());
    }

    @Test
    public void wrongHashDeletesTheFileAndInstallsNothing() throws Exception {
        File apk = new File(manager.filesDir, "com.syviren.apk");
        // Stores the same description the thread will fetch as the local copy and adds a
        // zero-filled file of the declared size, so the thread finds a full-size file whose hash
        // doesn't match.
        String description = new String(new URL(manager.url).openStream().readAllBytes(), "UTF-8");
        Files.write(Paths.get(manager.filesDir, "com.syviren.json"), description.getBytes("UTF-8"));
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[(int) manager.parseInfo(description).fileSize]);
        }
        runOnce();
        assertFalse(apk.exists());
        // After the failed check, the manager is no longer updating and no installer activity is
        // started.
        assertFalse(manager.updating);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
