/*
 * Adapts a caller's AccountCallback for a full refresh. The first reply is merged into the
 * captured account. If the account then has a cid, a second refresh for that cid is made through
 * refreshAccount with no package name, and only that reply is checked against the stored account.
 * Without a cid, the first reply is checked at once. A match saves and reports the account, a
 * mismatch reports ACCOUNT_CHANGED, and errors from either request pass through unchanged.
 */
package app.license;

/**
 * callback class for account refresh operation
 */
class AccountRefreshCallback implements LicenseManager.AccountCallback {
    private final LicenseManager owner;
    private final LicenseManager.AccountCallback callback;
    private final LicenseManager.AccountInfo account;

    public AccountRefreshCallback(LicenseManager owner, LicenseManager.AccountCallback callback, LicenseManager.AccountInfo account) {
        this.owner = owner;
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void onAccount(LicenseManager.AccountInfo newInfo) {
        account.mergeFrom(newInfo);
        String cid = account.cid;
        if (cid != null) {
            // refreshAccount picks the token for this request: the cid's own refresh token when
            // the account has no account tokens and the cid matches, otherwise the account refresh
            // token.
            owner.refreshAccount(account, cid, null, new LicenseManager.AccountCallback() {
                @Override
                public void onAccount(LicenseManager.AccountInfo newInfo) {
                    account.mergeFrom(newInfo);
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
            });
        } else {
            LicenseManager.AccountInfo oldInfo = owner.loadAccount();
            if (!account.sameAccountAs(oldInfo)) {
                callback.onError("ACCOUNT_CHANGED", "Account info is changed");
                return;
            }
            owner.saveAccount(account);
            callback.onAccount(account);
        }
    }

    @Override
    public void onError(String error, String message) {
        callback.onError(error, message);
    }
}
