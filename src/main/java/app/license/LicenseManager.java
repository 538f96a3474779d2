/*
 * Client for a license server. It logs in, refreshes and checks account tokens, keeps the account
 * as JSON in shared preferences, and polls a per-product ownership URL. License requests are built
 * as query strings and sent through the requester with a LicenseResponseHandler, which turns the
 * reply into an AccountInfo; the callback classes merge it, compare it with the stored copy and
 * save it. A Handler made in the constructor runs the posted callbacks and message 1001, which
 * drives the ownership poll that start and stop switch on and off. Login first derives a hardware
 * id from the app signature, package, a machine id, the CPU serial and the eth0 MAC.
 */
package app.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import core.shared.util.helpers.TextMeasurer;

import app.miteza.remote.DataListener;
import app.miteza.remote.PlayerFileInfoHolder;
import app.util.Clock;
import app.util.Logger;
import app.util.StatusNotifierA;
import app.util.StatusNotifierB;
import app.util.StatusListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p2pproxy.P2PSActivate;

public class LicenseManager {
    /**
     * Receives either a parsed account or an error code with a message. The codes used here are
     * NETWORK, SERVER, NO_ACCOUNT_INFO and ACCOUNT_CHANGED, plus any code other than OK sent by
     * the server.
     */
    public interface AccountCallback {
        void onAccount(AccountInfo account);
        void onError(String error, String message);
    }
    
    public interface LicenseCallback {
    }
    
    /**
     * onServerTime takes seconds. onAccountChanged is posted after each save and after logout.
     */
    public interface AccountChangeListener {
        void onAccountChanged();
        void onServerTime(long serverTimeSeconds);
    }
    
    /**
     * Called from an ownership poll reply, and only while the manager is active.
     */
    public interface OwnershipListener {
        void onOwnershipChanged(boolean owned);
    }
    
    /**
     * Receives the 16-character hex hardware id built by computeDeviceId.
     */
    public interface HardwareIdCallback {
        void onDeviceId(String deviceId);
    }
    
    /**
     * One entry of the server's products array; its cid ties it to an account's cid in
     * findCurrentProduct.
     */
    public static class Product {
        public String cid;
        public long expireTime;
        public long createTime;
        public boolean trial;
        public long leftTime;
        public boolean enabled;
        public String productId;
        public String productName;
    }
    
    /**
     * Holds two token sets, one for the user account and one for a cid, plus the cid's product
     * config, the product list and the server time in seconds. fromJson builds it from a server
     * reply or from the stored form, and toJson writes the stored form.
     */
    public static class AccountInfo {
        public String account;
        public String accountAccessToken;
        public String accountRefreshToken;
        
        public String cid;
        public String cidAccessToken;
        public String cidRefreshToken;
        public JSONObject productConfig;
        
        public Product[] products;
        
        public long serverTime;
        
        public boolean hasAccountTokens() {
            return account != null && accountRefreshToken != null && accountAccessToken != null;
        }
        
        /**
         * Cid info counts as present with just a cid and a product config, even without access or
         * refresh tokens; hasFullCidTokens adds the token check.
         */
        public boolean hasCidTokens() {
            return cid != null && productConfig != null;
        }
        
        public boolean hasFullCidTokens() {
            if (!hasCidTokens()) {
                return false;
            }
            return cidAccessToken != null && cidRefreshToken != null;
        }
        
        /**
         * Returns the first product whose cid equals this account's cid, or null when there is no
         * cid info, no product list or no match.
         */
        public Product findCurrentProduct() {
            if (!hasCidTokens()) {
                return null;
            }
            if (products == null || products.length == 0) {
                return null;
            }
            
            for (int i = 0; i < products.length; i++) {
                if (cid.equals(products[i].cid)) {
                    return products[i];
                }
            }
            return null;
        }
        
        /**
         * Decides whether newInfo describes the same login, going only by account names, cids and
         * which token sets are present; token values are never compared.
         */
        public boolean sameAccountAs(AccountInfo newInfo) {
            if (newInfo == null) {
                return false;
            }
            boolean hasAccount = hasAccountTokens();
            boolean hasNewAccount = newInfo.hasAccountTokens();
            boolean hasCid = hasCidTokens();
            boolean hasNewCid = newInfo.hasCidTokens();
            
            // Both sides have account tokens, so the names must match. Example: this has account
            // and cid info, newInfo has only account tokens; hasNewCid is false, so hasAccount XOR
            // hasNewCid is true and the result is false.
            if (hasAccount && hasNewAccount) {
                if (!newInfo.account.equals(this.account)) {
                    return false;
                }
                
                if (hasCid && hasNewCid) {
                    if (!newInfo.cid.equals(this.cid)) {
                        return false;
                    }
                } else {
                    if (hasAccount ^ hasNewCid) {
                        return false;
                    }
                }
                return true;
            } else {
                // Exactly one side has account tokens, which always counts as different.
                if (hasNewAccount ^ hasAccount) {
                    return false;
                }
            }
            
            // Reached only when neither side has account tokens, so hasAccount is false and the
            // XOR below fails exactly when newInfo has cid info that this one lacks. Two accounts
            // with no tokens and no cid info compare equal.
            if (hasCid && hasNewCid) {
                if (!newInfo.cid.equals(this.cid)) {
                    return false;
                }
            } else {
                if (hasAccount ^ hasNewCid) {
                    return false;
                }
            }
            return true;
        }
        
        /**
         * Copies newInfo over this one. It returns false and changes nothing only when both name
         * different accounts. Account tokens are taken only when newInfo names an account, and
         * only when they are non-null. A product list or a non-zero server time replaces the old
         * one, and their absence never clears anything.
         */
        public boolean mergeFrom(AccountInfo newInfo) {
            if (this.account != null && newInfo.account != null) {
                if (!this.account.equals(newInfo.account)) {
                    return false;
                }
            }
                        
            if (newInfo.account != null) {
                this.account = newInfo.account;
                if (newInfo.accountAccessToken != null) {
                    this.accountAccessToken = newInfo.accountAccessToken;
                }
                if (newInfo.accountRefreshToken != null) {
                    this.accountRefreshToken = newInfo.accountRefreshToken;
                }
            }
            
            // A non-null cid replaces every cid field, nulls included. Example: stored cid "c1"
            // has tokens and the reply has cid "c1" with no refresh token, so cidRefreshToken
            // becomes null.
            if (newInfo.cid != null) {
                this.cid = newInfo.cid;
                this.cidRefreshToken = newInfo.cidRefreshToken;
                this.cidAccessToken = newInfo.cidAccessToken;
                this.productConfig = newInfo.productConfig;
            }
            
            if (newInfo.productConfig != null) {
                this.productConfig = newInfo.productConfig;
            }
            
            if (newInfo.products != null) {
                this.products = newInfo.products;
            }
            
            if (newInfo.serverTime != 0) {
                this.serverTime = newInfo.serverTime;
            }
            return true;
        }
        
        /**
         * loginRequest picks the format. In a server reply, access_token and refresh_token belong
         * to the account when no cid is present and to the cid otherwise, and product_config is a
         * JSON string. In the stored form written by toJson, token names carry prefixes and
         * product_config is an object. Missing string fields become null, a missing products array
         * leaves products null, and a product missing any required field throws JSONException.
         */
        public static AccountInfo fromJson(JSONObject obj, boolean loginRequest) throws JSONException {
            AccountInfo account = new AccountInfo();
            account.account = obj.optString("account", null);
            account.cid = obj.optString("cid", null);
            
            if (loginRequest) {
                if (account.cid == null) {
                    account.accountAccessToken = obj.optString("access_token", null);
                    account.accountRefreshToken = obj.optString("refresh_token", null);
                } else {
                    account.cidAccessToken = obj.optString("access_token", null);
                    account.cidRefreshToken = obj.optString("refresh_token", null);
                }
                
                String conf = obj.optString("product_config", null);
                // An empty config string counts as no config.
                if (conf != null && !conf.equals("")) {
                    account.productConfig = new JSONObject(conf);
                }
            } else {
                account.accountAccessToken = obj.optString("account_access_token", null);
                account.accountRefreshToken = obj.optString("account_refresh_token", null);
                account.cidAccessToken = obj.optString("cid_access_token", null);
                account.cidRefreshToken = obj.optString("cid_refresh_token", null);
                account.productConfig = obj.optJSONObject("product_config");
            }
            
            JSONArray productArray = obj.optJSONArray("products");
            if (productArray != null) {
                int len = productArray.length();
                account.products = new Product[len];
                for (int i = 0; i < len; i++) {
                    JSONObject productObj = productArray.getJSONObject(i);
                    Product product = new Product();
                    product.cid = productObj.getString("cid");
                    product.createTime = productObj.getLong("create_time");
                    product.expireTime = productObj.getLong("expire");
                    // boolean flags may also come as integers
                    try {
                        product.trial = productObj.getBoolean("trial");
                    } catch (Throwable e) {
                        // Non-zero means true; a value that is neither boolean nor int makes
                        // getInt throw, and fromJson fails.
                        product.trial = productObj.getInt("trial") != 0;
                    }
                    product.leftTime = productObj.getLong("left_time");
                    try {
                        product.enabled = productObj.getBoolean("enabled");
                    } catch (Throwable e) {
                        product.enabled = productObj.getInt("enabled") != 0;
                    }
                    product.productId = productObj.getString("pid");
                    product.productName = productObj.getString("product_name");
                    account.products[i] = product;
                }
            }
            
            // Seconds. 0 when absent, which mergeFrom and toJson treat as no server time.
            account.serverTime = obj.optLong("server_time", 0);
                        
            return account;
        }
        
        /**
         * Writes the form that fromJson reads with loginRequest false. put with a null value
         * removes the key, so null fields are left out; server_time is written only when non-zero.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("account", account);
            obj.put("cid", cid);
            obj.put("account_access_token", accountAccessToken);
            obj.put("account_refresh_token", accountRefreshToken);
            obj.put("cid_access_token", cidAccessToken);
            obj.put("cid_refresh_token", cidRefreshToken);
            obj.put("product_config", productConfig);
            if (products != null) {
                JSONArray productArray = new JSONArray();
                for (int i = 0; i < products.length; i++) {
                    Product product = products[i];
                    JSONObject productObj = new JSONObject();
                    productObj.put("cid", product.cid);
                    productObj.put("create_time", product.createTime);
                    productObj.put("expire", product.expireTime);
                    productObj.put("trial", product.trial);
                    productObj.put("left_time", product.leftTime);
                    productObj.put("enabled", product.enabled);
                    productObj.put("pid", product.productId);
                    productObj.put("product_name", product.productName);
                    productArray.put(productObj);
                }
                obj.put("products", productArray);
            }
            if (serverTime != 0) {
                obj.put("server_time", serverTime);
            }
            return obj;
        }
    }
    
    /**
     * Sends every HTTP request: license calls go to baseUrl, and the ownership poll goes to the
     * server taken from its own URL.
     */
    public PlayerFileInfoHolder requester;
    /**
     * The "UserLicense" preferences hold device_id, AccountInfo, LastAccount and LastCid.
     */
    public SharedPreferences prefs;
    
    public String baseUrl;
    public String appId;
    /**
     * Made once from a random UUID and kept in prefs; sent as device_id with each license request.
     */
    public String deviceId;
    
    /**
     * True while an ownership request is out, so checkOwnership does not start a second one.
     */
    public boolean requesting;
    public long generation;
    /**
     * Seeded from the stored server time at construction and set from each server_time in a reply;
     * TimeSyncTask sets it to the device time.
     */
    public Clock clock;
    /**
     * Set from vms_marquee_text in the product config of OK replies that carry it.
     */
    public String marqueeText;
    /**
     * Appended as the ua parameter of the ownership URL when non-null.
     */
    public String userAgent;

    /**
     * Logs in with account and password; the request carries the hardware id, added by
     * HardwareLicenseCallback. The caller saves the account it gets.
     */
    public void login(String account, String password, String cid, AccountCallback callback) {
        // The path is relative to baseUrl. Account and password are URL-encoded, and the cid is
        // appended only when non-empty.
        String url = "/login.sjs?account=" + URLEncoder.encode(account);
        url += "&password=" + URLEncoder.encode(password);
        if (cid != null && !cid.equals("")) {
            url += "&cid=" + cid;
        }
        url += "&device_id=" + deviceId;
        url += "&app_id=" + appId;
        url += "&ver=" + versionCode;
        // Nothing is sent until the hardware id is ready, which may follow an asynchronous
        // machine-id lookup; HardwareLicenseCallback then appends it and calls requestLicense.
        computeDeviceId(new HardwareLicenseCallback(this, url, callback));
    }

    /**
     * Refreshes the stored account and saves it; with none stored, reports NO_ACCOUNT_INFO and
     * takes the device clock as the time.
     */
    public void refresh(AccountCallback callback) {
        AccountInfo account = loadAccount();
        if (account == null) {
            // Posted, so the error reaches the caller through the handler, like the
            // NO_ACCOUNT_INFO errors in refreshAccount.
            handler.post(new TimeSyncTask(this, callback));
            return;
        }
        // With no cid given, refreshAccount uses the account refresh token when the account has
        // one and the cid's otherwise; AccountRefreshCallback may then make a second request for
        // the cid.
        refreshAccount(account, null, packageName, new AccountRefreshCallback(this, callback, account));
    }

    /**
     * Refreshes the stored account for one cid and saves it while the stored account is the same.
     */
    public void checkAccount(String cid, AccountCallback callback) {
        // A null stored account makes refreshAccount post NO_ACCOUNT_INFO, and
        // AccountCheckCallback only passes that error on.
        AccountInfo account = loadAccount();
        refreshAccount(account, cid, packageName, new AccountCheckCallback(this, callback, account));
    }

    /**
     * Chooses a refresh token and an optional cid for one /refresh.sjs request and sends it
     * through requestLicense. Each failure found here is posted to the handler as NO_ACCOUNT_INFO
     * instead of being reported during the call.
     */
    public void refreshAccount(final AccountInfo account, String cid,
            final String packageName, final AccountCallback callback) {
        if (account == null || (!account.hasAccountTokens() && !account.hasCidTokens())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("NO_ACCOUNT_INFO", "Does not have account info");
                }
            });
            return;
        }
        
        System.nanoTime();
        System.currentTimeMillis();
        String refreshToken;
        
        // With no cid argument, an account with only cid info refreshes its own cid using the cid
        // refresh token, and an account with account tokens refreshes at account level with no
        // cid.
        if (cid == null || cid.equals("")) {
            if (!account.hasAccountTokens()) {
                cid = account.cid;
                refreshToken = account.cidRefreshToken;
            } else {
                cid = null;
                refreshToken = account.accountRefreshToken;
            }
        } else {
            // With a cid argument, the cid refresh token is used only for a cid-only account whose
            // cid matches. Otherwise account tokens are required, and the account refresh token is
            // sent with the requested cid. Example: account tokens are present and "c2" is
            // requested, so the URL carries the account refresh token and cid=c2.
            if (account.hasCidTokens() && cid.equals(account.cid) && !account.hasAccountTokens()) {
                refreshToken = account.cidRefreshToken;
            } else {
                if (!account.hasAccountTokens()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("NO_ACCOUNT_INFO", "Does not have current account info");
                        }
                    });
                    return;
                }
                refreshToken = account.accountRefreshToken;
            }
        }
        
        // hasCidTokens does not check tokens, so a cid-only account may reach here without a
        // refresh token; that case stops here.
        if (refreshToken == null || refreshToken.equals("")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("NO_ACCOUNT_INFO", "Does not have current account info");
                }
            });
            return;
        }
        
        String url = "/refresh.sjs?refresh_token=" + URLEncoder.encode(refreshToken);
        if (cid != null) {
            url += "&cid=" + cid;
        }
        url += "&device_id=" + deviceId;
        url += "&app_id=" + appId;
        url += "&ver=" + versionCode;
        requestLicense(url, callback);
    }
    
    /**
     * Returns false without writing when the account is null, has neither token set, or fails
     * toJson. Otherwise it replaces the stored JSON, updates LastAccount and LastCid only when
     * they are set, and posts onAccountChanged to the time listener.
     */
    public boolean saveAccount(AccountInfo account) {
        if (account == null) {
            return false;
        }
        if (!account.hasCidTokens() && !account.hasAccountTokens()) {
            return false;
        }
        String str;
        try {
            str = account.toJson().toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        
        System.nanoTime();
        System.currentTimeMillis();
        
        // commit writes synchronously, so the data is stored before the change is announced.
        this.prefs.edit().putString("AccountInfo", str).commit();
        if (account.account != null) {
            this.prefs.edit().putString("LastAccount", account.account).commit();
        }
        if (account.cid != null) {
            this.prefs.edit().putString("LastCid", account.cid).commit();
        }
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (timeListener != null) {
                    timeListener.onAccountChanged();
                }
            }
        });
        return true;
    }
    
    /**
     * Builds the hardware id: an MD5 over the signature hash, package name, machine id, CPU serial
     * and eth0 MAC, in that order, hex-encoded and cut to its first 16 characters. The hashing
     * runs in the StatusListener. TextMeasurer.cachedId decides below how the listener gets its
     * machine id.
     */
    public void computeDeviceId(final HardwareIdCallback callback) {
        String macAddress;
        macAddress = P2PSActivate.getMac("eth0");
        // A missing MAC adds nothing to the hashed string.
        if (macAddress == null) {
            macAddress = "";
        }
        
        final String fmac = macAddress;
        
        StatusListener onMachineId = new StatusListener() {
            @Override
            public void onId(String machineId) {
                String id = "";
                // signatureHash is an int, so its decimal form comes first in the string.
                id += signatureHash + packageName + machineId;
                
                String cpuid = "";
                try {
                    StringBuffer sb = new StringBuffer(2048);
                    BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                    char[] buf = new char[1024];
                    int len;
                    while ((len = reader.read(buf)) != -1) {
                        sb.append(String.valueOf(buf, 0, len));
                    }
                    reader.close();
                    String cpuinfo = sb.toString();
                    // Finds the Serial line and takes the text between its first colon and the end
                    // of that line, trimmed. Example: "\nSerial\t: 0000abcd\n" gives "0000abcd". A
                    // file with no such line, a Serial line with no newline after it, or a read
                    // failure leaves cpuid empty.
                    int pos = cpuinfo.indexOf("\nSerial");
                    if (pos != -1) {
                        // 7 is the length of "\nSerial", so the colon search starts after the key.
                        pos += 7;
                        int pos2 = cpuinfo.indexOf(":", pos);
                        if (pos2 != -1) {
                            pos2++;
                            pos = cpuinfo.indexOf("\n", pos2);
                            if (pos != -1) {
                                cpuid = cpuinfo.substring(pos2, pos).trim();
                                Log.v("CPUID", cpuid);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                
                id += cpuid + fmac;
                
                String hashid = null;
                try {
                    byte[] bytes = id.getBytes();
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    md5.update(bytes);
                    byte[] digest = md5.digest();
                    StringBuffer sb = new StringBuffer();
                    // Each byte becomes two lowercase hex digits, with a leading 0 below 16, so
                    // the 16-byte digest gives 32 characters.
                    for (int i = 0; i < digest.length; i++) {
                        int v = digest[i] & 0xff;
                        if (v < 16) {
                            sb.append("0");
                        }
                        sb.append(Integer.toHexString(v));
                    }      
                    hashid = sb.toString();
                } catch (Exception e) {
                    
                }
                
                String hardwareId;
                // Keeps the first 16 of the 32 hex characters.
                hardwareId = hashid.substring(0, 16);
                callback.onDeviceId(hardwareId);
            }
        };
        
        Context context = this.context;
        Handler handler = this.handler;
        synchronized ("") {
            // With a machine id already cached, no lookup runs, and StatusNotifierA is posted with
            // the listener.
            if (TextMeasurer.cachedId != null) {
                handler.post(new StatusNotifierA(onMachineId));
            } else {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    // remember the original wifi state only once
                    if (!TextMeasurer.wifiStateSaved) {
                        TextMeasurer.wifiStateSaved = true;
                        TextMeasurer.wifiWasEnabled = wifiManager.isWifiEnabled();
                    }
                    TextMeasurer.queryId(wifiManager, onMachineId, handler);
                } else {
                    TextMeasurer.cachedId = "";
                    handler.post(new StatusNotifierB(onMachineId));
                }
            }
        }
    }
        
    /**
     * Reads the stored JSON in the toJson form. It returns null when nothing is stored or parsing
     * fails, so a corrupt entry looks the same as no account.
     */
    public AccountInfo loadAccount() {
        String str;
        try {
            str = this.prefs.getString("AccountInfo", "");
            if (str == null || str.equals("")) {
                return null;
            }
            return AccountInfo.fromJson(new JSONObject(str), false);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Falls back to the uid key in a separate preferences file, named "UserLicense " with a
     * trailing space, when LastCid was never saved. Returns null when neither holds one.
     */
    public String getLastCid() {
        String cid = this.prefs.getString("LastCid", null);
        if (cid == null) {
            SharedPreferences oprefs = context.getSharedPreferences("UserLicense " , Context.MODE_PRIVATE);
            cid = oprefs.getString("uid", null);
        }
        return cid;
    }
    
    /**
     * Stops the ownership poll first, then removes the stored account and clears uid in the
     * separate file that getLastCid reads; putString with null removes the key. LastAccount,
     * LastCid and device_id stay. Listeners hear of it through a posted onAccountChanged.
     */
    public void logout() {
        stop();
        this.prefs.edit().remove("AccountInfo").commit();
        SharedPreferences oprefs = context.getSharedPreferences("UserLicense " , Context.MODE_PRIVATE);
        oprefs.edit().putString("uid", null).commit();

        handler.post(new Runnable() {                
            @Override
            public void run() {
                if (timeListener != null) {
                    timeListener.onAccountChanged();
                }
            }
        });
    }
    
    /**
     * Sends one license request to baseUrl. LicenseResponseHandler turns the reply into a call on
     * the given callback.
     */
    public final void requestLicense(final String url, final AccountCallback callback3) {        
        // the query holds tokens, so only the path is logged
        int query = url.indexOf('?');
        Logger.log(2, "license url=" + baseUrl + "/" + (query == -1 ? url : url.substring(0, query)));
        requester.request(baseUrl, null, url, true, new LicenseResponseHandler(this, callback3));
    }
    
    public OwnershipListener ownershipListener;
    /**
     * Gets onAccountChanged after saves and logout, and onServerTime whenever a server time
     * arrives. Each call runs on the handler, either posted directly or from a posted task.
     */
    public AccountChangeListener timeListener;
    public String packageName;
    public int versionCode;
    /**
     * Hash code of the first signing certificate. Like packageName and versionCode, it keeps its
     * default when the package lookup fails.
     */
    public int signatureHash;

    public Context context;
    public Handler handler;
    /**
     * True between start and stop; the poll notifies and reschedules only while it is set.
     */
    public boolean active;
    /**
     * Last own flag from the ownership server, sent back as own on each poll; stop clears it.
     */
    public boolean owned;
        
    /**
     * Turns polling on and checks at once; that check first cancels any pending 1001 message, so
     * only one is scheduled.
     */
    public void start(boolean resetOwned) {
        active = true;
        generation++;
        if (resetOwned) {
            owned = false;
        }
        checkOwnership();
    }
    
    /**
     * Cancels the pending poll. A reply already in flight still updates owned, but it neither
     * notifies nor reschedules because active is false.
     */
    public void stop() {
        active = false;
        generation++;
        owned = false;
        handler.removeMessages(1001);
    }

    /**
     * Reads the package identity, loads or creates the device id, seeds the clock from any stored
     * server time and creates the handler. Handler(Callback) uses the looper of the constructing
     * thread, so construction needs a thread with a Looper, and every posted callback runs there.
     */
    public LicenseManager(Context context, PlayerFileInfoHolder requester, String baseUrl, String appId) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatureHash = packageInfo.signatures[0].hashCode();
            packageName = context.getPackageName();
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        this.context = context;
        this.requester = requester;
        this.baseUrl = baseUrl;
        this.appId = appId;
        
        this.prefs = context.getSharedPreferences("UserLicense", Context.MODE_PRIVATE);
        this.deviceId = this.prefs.getString("device_id", "");
        this.clock = new Clock();
                
        // Any stored value not exactly 32 characters long, the empty default included, is replaced
        // with a dashless UUID, which has 32 hex characters.
        if (this.deviceId == null || this.deviceId.length() != 32) {
            this.deviceId = UUID.randomUUID().toString().replaceAll("-", "");
            this.prefs.edit().putString("device_id", deviceId).commit();
        }
        
        AccountInfo account = loadAccount();
        if (account != null && account.serverTime != 0) {
            // Stored serverTime is in seconds and the clock uses milliseconds. Example: a stored
            // serverTime of s sets the clock to s*1000 when getTime2 reads less than that, or when
            // it reads below the fixed threshold.
            if (this.clock.getTime2() < 1505800000000L || this.clock.getTime2() < account.serverTime * 1000) {
                this.clock.setTime(account.serverTime * 1000);
            }
        }
        
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LicenseManager self = LicenseManager.this;
                // 1001 is the only message handled; it runs the next ownership check.
                if (msg.what == 1001) {
                    self.checkOwnership();
                }
                return true;
            }            
        });
    }

    
    /**
     * One poll of the ownership server. It returns at once while a request is out, cancels any
     * pending 1001 message, and stops if inactive. A missing account, product config, cid access
     * token or single URL, or an unparsable URL, schedules a retry in 60 s. While active, a reply
     * schedules the next poll in 10 s after an error and in 60 s otherwise.
     */
    public final void checkOwnership() {
        if (requesting) {
            return;
        }
        handler.removeMessages(1001);
        
        if (!active) {
            return;
        }
        
        AccountInfo account = loadAccount();
        if (account == null) {
            handler.sendEmptyMessageDelayed(1001, 60 * 1000);
            return;
        }
        
        if (account.productConfig == null || account.cidAccessToken == null) {
            handler.sendEmptyMessageDelayed(1001, 60 * 1000);
            return;
        }
        
        // The parameters below are added with &, so the configured URL must already carry a query.
        String url = account.productConfig.optString("single");
        if (url == null || url.equals("")) {
            handler.sendEmptyMessageDelayed(1001, 60 * 1000);
            return;
        }
        
        url += "&own=" + owned;
        url += "&access_token=" + URLEncoder.encode(account.cidAccessToken);
        if (this.userAgent != null) {
            url += "&ua=" + this.userAgent;
        }
        
        String server = null;
        try {
            URI uri = new URI(url);
            server = new URI(uri.getScheme(), "//" + uri.getAuthority(), null).toString();
        } catch (Throwable ex) {
            ex.printStackTrace();
            handler.sendEmptyMessageDelayed(1001, 60 * 1000);
            return;
        }
        
        requesting = true;
        
        requester.request(server, null, url, true, new DataListener() {
            @Override
            public void onData(boolean error, boolean notFound, byte[] data) {                
                // Cleared first, so the next check can run even when parsing fails.
                requesting = false;
                if (!error) {
                    try {
                        JSONObject obj = new JSONObject(new String(data, "UTF8"));
                        String code = obj.getString("code");
                        // A code other than OK is not treated as an error: owned stays as it was,
                        // and the next poll comes in 60 s.
                        if (code.equals("OK")) {
                            boolean own = obj.getBoolean("own");
                            owned = own;
                            if (ownershipListener != null && active) {
                                ownershipListener.onOwnershipChanged(!own);
                            }
                        }
                    } catch (Throwable e) {
                        // A malformed reply, including a missing code or own field, is treated
                        // like a network error and retried after 10 s.
                        error = true;
                        e.printStackTrace();
                    }
                }
                
                handler.removeMessages(1001);
                if (active) {
                    if (error) {
                        handler.sendEmptyMessageDelayed(1001, 10 * 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(1001, 60 * 1000);
                    }
                }
            }
        });
    }
}
