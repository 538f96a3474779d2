/*
 * Robolectric tests of LicenseManager against a local licence server whose replies refuse login,
 * refresh, account checks and ownership. setUp starts that server and wraps the real
 * PlayerFileInfoHolder so every requested path is recorded in order. It then builds the manager on
 * the server's base URL. recorder writes "OK" or the error code and message into result. Each test
 * then waits for result[0] or idles the main looper before asserting.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.miteza.remote.DataListener;
import app.miteza.remote.PlayerFileInfoHolder;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    HttpServer server;
    LicenseManager manager;
    /**
     * Paths in request order; each test reads index 0 as its own first request.
     */
    final List<String> requested = new ArrayList<String>();
    /**
     * result[0] holds "OK" or the error code, and result[1] the error message; tests wait for
     * result[0] to become non-null.
     */
    final String[] result = new String[2];

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started with port 0; the base URL below uses the port read back from the server's
        // address.
        server = LicenseServer.start(0);
        PlayerFileInfoHolder holder = new PlayerFileInfoHolder(app, PreferenceManager.getDefaultSharedPreferences(app)) {
            @Override
            public void request(String s, String referer, String path, boolean noCache, DataListener listener) {
                requested.add(path);
                super.request(s, referer, path, noCache, listener);
            }
        };
        manager = new LicenseManager(app, holder, "http://127.0.0.1:" + server.getAddress().getPort(), "app1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    LicenseManager.AccountCallback recorder() {
        return new LicenseManager.AccountCallback() {
            @Override
            public void onAccount(LicenseManager.AccountInfo account) {
                result[0] = "OK";
            }

            @Override
            public void onError(String error, String message) {
                result[0] = error;
                result[1] = message;
            }
        };
    }

    /**
     * Builds a stored-form account for cid c1 with one enabled product that expires far ahead.
     * single sets the product config's single URL, which the ownership poll later requests.
     */
    static LicenseManager.AccountInfo grantedAccount(String single) throws Exception {
        JSONObject product = new JSONObject().put("cid", "c1").put("create_time", 1).put("expire", 2000000000L)
                .put("trial", 0).put("left_time", 86400).put("enabled", true).put("pid", "p1").put("product_name", "Live");
        JSONObject stored = new JSONObject().put("account", "ann").put("cid", "c1")
                .put("account_access_token", "aa").put("account_refresh_token", "ar")
                .put("cid_access_token", "ca").put("cid_refresh_token", "cr")
                .put("product_config", new JSONObject().put("single", single))
                .put("products", new org.json.JSONArray().put(product));
        // false is the form used here for stored JSON, which has separate account and cid token
        // fields.
        return LicenseManager.AccountInfo.fromJson(stored, false);
    }

    @Test
    public void loginIsRefusedByTheLicenceServer() {
        manager.login("ann", "secret", "c1", recorder());
        // The login reply arrives later, so the test waits until the recorder has run.
        Wait.until(() -> result[0] != null);
        assertEquals("DENIED", result[0]);
        assertEquals("This licence server grants no licence", result[1]);
        // The login path carries account, password and cid in that order and ends with a hardware
        // id of 16 hex characters, the same form deviceIdIsSixteenHexChars checks.
        assertTrue(requested.get(0).startsWith("/login.sjs?account=ann&password=secret&cid=c1"));
        assertTrue(requested.get(0).matches(".*&hardware=[0-9a-f]{16}$"));
    }

    @Test
    public void refreshOfStoredAccountIsRefused() throws Exception {
        // Once saved, refresh sends the stored account refresh token ar together with a device id.
        assertTrue(manager.saveAccount(grantedAccount("http://x/own?a=1")));
        manager.refresh(recorder());
        Wait.until(() -> result[0] != null);
        assertEquals("DENIED", result[0]);
        assertTrue(requested.get(0).startsWith("/refresh.sjs?refresh_token=ar&device_id="));

        // Cleared so the wait below sees only the checkAccount reply; requested keeps growing, so
        // that request is index 1.
        result[0] = null;
        manager.checkAccount("c1", recorder());
        Wait.until(() -> result[0] != null);
        assertEquals("DENIED", result[0]);
        assertTrue(requested.get(1).contains("&cid=c1&"));
    }

    @Test
    public void refreshWithoutAccountSyncsTimeWithoutRequest() {
        final long[] time = {0};
        // This listener only records the time passed to onServerTime.
        manager.timeListener = new LicenseManager.AccountChangeListener() {
            @Override
            public void onAccountChanged() {
            }

            @Override
            public void onServerTime(long serverTimeSeconds) {
                time[0] = serverTimeSeconds;
            }
        };
        manager.refresh(recorder());
        // With no stored account, no request is made, so idling the main looper is enough to
        // deliver both callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NO_ACCOUNT_INFO", result[0]);
        // Passes for any server time above 1500000000 seconds, which shows the time was actually
        // set and not left at zero.
        assertTrue(time[0] > 1500000000L);
        assertTrue(requested.isEmpty());
    }

    @Test
    public void storedAccountRoundTrips() throws Exception {
        // Nothing is stored before the save, and logout clears it again.
        assertNull(manager.loadAccount());
        manager.saveAccount(grantedAccount("http://x/own?a=1"));
        LicenseManager.AccountInfo loaded = manager.loadAccount();
        assertEquals("ann", loaded.account);
        assertEquals("cr", loaded.cidRefreshToken);
        assertEquals("Live", loaded.findCurrentProduct().productName);
        assertEquals("http://x/own?a=1", loaded.productConfig.getString("single"));
        // getLastCid reads the cid of the saved account.
        assertEquals("c1", manager.getLastCid());
        manager.logout();
        assertNull(manager.loadAccount());
    }

    @Test
    public void ownershipPollingSurvivesRefusalAndStops() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The single URL points at the local server so the poll reaches it, and start(true) sets
        // requesting before returning.
        manager.saveAccount(grantedAccount(base + "/single.sjs?app=1"));
        manager.start(true);
        assertTrue(manager.requesting);
        Wait.until(() -> !manager.requesting);
        // The poll appends own=false and the cid access token ca to the single URL's existing
        // query.
        assertTrue(requested.get(0).startsWith(base + "/single.sjs?app=1&own=false&access_token=ca"));
        // After the refused reply, message 1001 stays queued for the next poll and owned stays
        // false; stop removes that message.
        assertTrue(manager.handler.hasMessages(1001));
        assertFalse(manager.owned);
        manager.stop();
        assertFalse(manager.handler.hasMessages(1001));
    }

    @Test
    public void deviceIdIsSixteenHexChars() {
        final String[] id = new String[1];
        // The id is delivered later, so the test waits; computing it also fills
        // TextMeasurer.cachedId.
        manager.computeDeviceId(deviceId -> id[0] = deviceId);
        Wait.until(() -> id[0] != null);
        assertTrue(id[0], id[0].matches("[0-9a-f]{16}"));
        assertNotNull(core.shared.util.helpers.TextMeasurer.cachedId);
    }
}
