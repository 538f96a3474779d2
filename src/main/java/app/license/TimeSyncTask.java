/*
 * Runs when no account is stored. It reports NO_ACCOUNT_INFO to the caller, then sets the manager
 * clock to the device's current time and passes that time, in seconds, to the time listener if one
 * is set.
 */
package app.license;

import java.util.Date;

class TimeSyncTask implements Runnable {
    
    private final LicenseManager owner;
    private final LicenseManager.AccountCallback callback;
    
    public TimeSyncTask(LicenseManager owner, LicenseManager.AccountCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.onError("NO_ACCOUNT_INFO", "Does not have account info");
        
        //setTime
        long time = new Date().getTime();
        owner.clock.setTime(time);
        if (owner.timeListener != null) {
            owner.timeListener.onServerTime(time / 1000);
        }
    }

    
}
