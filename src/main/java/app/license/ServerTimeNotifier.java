/*
 * Posted on the manager's handler to pass a server time, in seconds, to the time listener if one
 * is set.
 */
package app.license;

class ServerTimeNotifier implements Runnable {
    private final LicenseManager owner;
    private final long serverTime;

    public ServerTimeNotifier(LicenseManager owner, long serverTime) {
        this.owner = owner;
        this.serverTime = serverTime;
    }

    @Override
    public void run() {
        if (owner.timeListener != null) {
            owner.timeListener.onServerTime(serverTime);
        }
    }
}
