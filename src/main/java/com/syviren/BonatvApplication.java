/*
 * Builds the app-wide services in onCreate and keeps them in public fields for the screens. The
 * VMS client is first built from the stored account and is rebuilt when the licence refresh
 * returns a fresh account. The class also derives the authorization state from the account's
 * current product and offers helpers that show toasts and open screens from outside an activity.
 */
package com.syviren;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syviren.user.LoginActivity;

import app.license.LicenseManager;
import app.miteza.remote.PlayerFileInfoHolder;
import app.model.PlaylistDatabase;
import app.ui.ApplicationHolder;
import app.update.UpdateManager;
import app.update.UpdateThread;
import app.util.Logger;
import app.util.ToastHelper;
import b00li.vms.VMSCoreService;

/**
 * The application: holds the licence manager, the player's holder, the watch database, the VMS
 * client and the update manager that every screen shares.
 */
public class BonatvApplication extends Application {
    public enum AuthStatus { NORMAL, EXPIRE, DISABLED, NO_ACCOUNT }

    public LicenseManager licenseManager;
    public PlayerFileInfoHolder playerHolder;
    public PlaylistDatabase playlistDatabase;
    public SharedPreferences preferences;
    public VMSCoreService vmsService;
    public DisplayImageOptions displayOptions;
    public UpdateManager updateManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences come first because the player holder is built from them, and the licence
        // manager from the holder.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        playerHolder = new PlayerFileInfoHolder(this, preferences);
        licenseManager = new LicenseManager(this, playerHolder, getString(R.string.license_base_url), getString(R.string.app_id));
        playlistDatabase = new PlaylistDatabase(this);
        // The image loader must be set up before any screen calls displayImage, as
        // RelatedVideosBinder does.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Uses the stored account so a client exists at start without waiting for the network;
        // with no usable account, vmsService stays null until a later account supplies a host.
        initVmsService(licenseManager.loadAccount());
        try {
            updateManager = new UpdateManager(this, getString(R.string.update_url));
            updateManager.listener = new ApplicationHolder(this);
            updateManager.thread = new UpdateThread(updateManager);
            updateManager.thread.start();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // On success the callback replaces vmsService with a client built from the refreshed
        // account; an error is only logged, and the client from the stored account stays.
        licenseManager.refresh(new LicenseManager.AccountCallback() {
            @Override
            public void onAccount(LicenseManager.AccountInfo account) {
                initVmsService(account);
            }

            @Override
            public void onError(String error, String message) {
                Logger.log(Log.WARN, "account refresh: " + error + " " + message);
            }
        });
    }

    /** Builds the VMS client from the product config of an account with a current product. */
    public final void initVmsService(LicenseManager.AccountInfo account) {
        // An account without a current product leaves the existing client untouched.
        if (account == null || account.findCurrentProduct() == null) {
            return;
        }
        org.json.JSONObject config = account.productConfig;
        // Missing keys become empty strings, and an empty vms_host makes the overload below return
        // false without building a client.
        initVmsService(config.optString("vms_uid", ""), config.optString("vms_host", ""),
                config.optString("vms_referer", ""), config.optString("vms_rtmfp_host", ""),
                config.optString("vms_vod_uid", ""), config.optString("vms_vod_host", ""),
                config.optString("vms_vod_rtmfp", ""));
        // The check is on the field, so when no new client was built, the marquee text goes to the
        // client kept from before, if there is one.
        if (vmsService != null) {
            vmsService.setMarqueeMsg(config.optString("vms_marquee_text", ""));
        }
    }

    public boolean initVmsService(String uid, String host, String referer, String rtmfpHost,
            String vodUid, String vodHost, String vodRtmfp) {
        // Returns false and keeps the old client when host is null or empty.
        if (host == null || host.isEmpty()) {
            return false;
        }
        try {
            vmsService = new VMSCoreService(uid, host, referer, rtmfpHost, vodUid, vodHost, vodRtmfp);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public AuthStatus getAuthStatus() {
        LicenseManager.AccountInfo account = licenseManager.loadAccount();
        LicenseManager.Product product = account == null ? null : account.findCurrentProduct();
        // No stored account, or an account without a current product, counts as NO_ACCOUNT.
        if (product == null) {
            return AuthStatus.NO_ACCOUNT;
        }
        if (!product.enabled) {
            return AuthStatus.DISABLED;
        }
        long now = licenseManager.clock.getTime2();
        // A clock reading of 0 falls back to the device's time in milliseconds.
        if (now == 0) {
            now = System.currentTimeMillis();
        }
        // expireTime is multiplied by 1000 to compare with now in milliseconds. NORMAL needs both
        // a positive leftTime and a future expiry, so leftTime 0 gives EXPIRE even before the
        // expiry date.
        return product.leftTime > 0 && product.expireTime * 1000 > now ? AuthStatus.NORMAL : AuthStatus.EXPIRE;
    }

    public Typeface getTypeface(boolean bold) {
        return bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }

    /** Opens the login screen, with the cid filled in when one is known. */
    public void relogin(String cid) {
        Bundle extras = new Bundle();
        extras.putString("cid", cid);
        openActivity(LoginActivity.class, extras);
    }

    public void showMessage(int resId, boolean longTime) {
        new ToastHelper(this).show(getString(resId), longTime ? 3500 : 2000);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // An activity started from the Application context, outside any activity's task, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
