/*
 * Builds a JSON account with one enabled product and a positive left_time, then turns it into an
 * AccountInfo with fromJson. It stores the account through the app's licence manager and then
 * starts the VMS service from it. The caller's extra config entries are merged over the default
 * product config first, so tests can point the VMS client at a chosen host and override single
 * settings.
 */
package testutil;

import app.license.LicenseManager;

import com.syviren.BonatvApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/** An account stored as a granted one would be: its current product has time left. */
public final class Granted {
    private Granted() {
    }

    /** Saves the account, its product config pointing the VMS client at vmsHost, and builds the client. */
    public static LicenseManager.AccountInfo save(BonatvApplication app, String vmsHost, JSONObject extraConfig) throws Exception {
        JSONObject config = new JSONObject().put("vms_host", vmsHost).put("vms_rtmfp_host", "rtmfp://127.0.0.1/")
                .put("vms_uid", "u1").put("vms_live_cid", "live1").put("vms_vod_uid", "u1")
                .put("vms_vod_host", "http://127.0.0.1:8090/vod").put("vms_vod_rtmfp", "rtmfp://127.0.0.1/vod")
                .put("vms_referer", "http://syviren.tv/").put("vms_marquee_text", "Welcome");
        // JSONObject.put replaces an existing key, so an extra entry with the same name overrides
        // the default. For example, passing vms_referer swaps out the value set above.
        if (extraConfig != null) {
            for (java.util.Iterator<String> keys = extraConfig.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.put(key, extraConfig.get(key));
            }
        }
        // create_time is smaller than expire, and left_time is positive with enabled true. This is
        // what makes the product current.
        JSONObject product = new JSONObject().put("cid", "c1").put("create_time", 1700000000L).put("expire", 1900000000L)
                .put("trial", false).put("left_time", 86400).put("enabled", true).put("pid", "p1").put("product_name", "Live");
        JSONObject stored = new JSONObject().put("account", "ann").put("cid", "c1")
                .put("account_access_token", "aa").put("account_refresh_token", "ar")
                .put("cid_access_token", "ca").put("cid_refresh_token", "cr")
                .put("product_config", config).put("products", new JSONArray().put(product));
        LicenseManager.AccountInfo account = LicenseManager.AccountInfo.fromJson(stored, false);
        // The account is saved before the VMS service is built from it.
        app.licenseManager.saveAccount(account);
        app.initVmsService(account);
        return account;
    }
}
