/*
 * Adapts a caller's AccountCallback for a cid check. The reply is merged into the account captured
 * at call time, and that account is saved and reported only if it still matches the account now in
 * storage; otherwise ACCOUNT_CHANGED is reported. Errors pass through unchanged.
 */
package app.license;

/**
 * callback class to check account status
 */
class AccountCheckCallback implements LicenseManager.AccountCallback {
    private final LicenseManager owner;
    private final LicenseManager.AccountCallback callback;
    private final LicenseManager.AccountInfo account;

    public AccountCheckCallback(LicenseManager owner, LicenseManager.AccountCallback callback, LicenseManager.AccountInfo account) {
        this.owner = owner;
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void onAccount(LicenseManager.AccountInfo newInfo) {
        account.mergeFrom(newInfo);
        // Storage is read again here; a null result, as after logout, makes sameAccountAs return
        // false.
        LicenseManager.AccountInfo oldInfo = owner.loadAccount();
        if (!account.sameAccountAs(oldInfo)) {
            callback.onError("ACCOUNT_CHANGED", "Account info is changed");
            return;
        }
        owner.saveAccount(account);
        callback.onAccount(account);
    }

    @Override
    public void onError(String error, String message) {
        callback.onError(error, message);
    }
}
