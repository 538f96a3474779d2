/*
 * Turns a raw license server reply into an AccountCallback result. A network failure, an empty
 * body and unparsable JSON each map to fixed error codes, and a code other than OK is passed on
 * with the server's msg. An OK reply is parsed as a login-style AccountInfo. Its server_time sets
 * the manager clock and is posted to the time listener, and its product config may set the marquee
 * text before onAccount is called.
 */
package app.license;

import app.miteza.remote.DataListener;

import org.json.JSONException;
import org.json.JSONObject;

class LicenseResponseHandler implements DataListener {
    public final LicenseManager owner;
    public final LicenseManager.AccountCallback callback;

    public LicenseResponseHandler(LicenseManager owner, LicenseManager.AccountCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onData(boolean error, boolean notFound, byte[] data) {
        if (error) {
            callback.onError("NETWORK", "NETWORK I/O ERROR");
            return;
        }
        if (data == null || data.length == 0) {
            callback.onError("SERVER", "SERVER I/O ERROR");
            return;
        }
        JSONObject obj;
        try {
            String str;
            str = new String(data, "UTF8");
            obj = new JSONObject(str);
        } catch (Throwable ex) {
            ex.printStackTrace();
            callback.onError("SERVER", "UNKNOWN SERVER RESPONSE ERROR");
            return;
        }
        String code;
        code = obj.optString("code", "ERROR");
        if (code == null) {
            code = "ERROR";
        }
        String msg;
        msg = obj.optString("msg", "UNKNOWN ERROR");
        if (msg == null) {
            msg = "UNKNOWN ERROR";
        }
        if (!code.equals("OK")) {
            callback.onError(code, msg);
            return;
        }
        final LicenseManager.AccountInfo account;
        try {
            // A product entry missing a required field makes this throw, which is reported as
            // SERVER.
            account = LicenseManager.AccountInfo.fromJson(obj, true);
        } catch (Throwable e) {
            callback.onError("SERVER", "UNKNOWN SERVER RESPONSE");
            return;
        }
        long serverTime;
        serverTime = obj.optLong("server_time", 0);
        if (serverTime != 0) {
            // server_time is in seconds; the clock takes milliseconds.
            owner.clock.setTime(serverTime * 1000);
            owner.handler.post(new ServerTimeNotifier(owner, serverTime));
        }
        try {
            if (account.productConfig != null) {
                // A config without vms_marquee_text throws here and leaves the old marquee text in
                // place; the account is still delivered.
                owner.marqueeText = account.productConfig.getString("vms_marquee_text");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onAccount(account);
    }
}
