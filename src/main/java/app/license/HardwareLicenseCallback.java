/*
 * Appends the computed hardware id as the hardware query parameter to the prepared request path
 * and sends it through requestLicense, so the caller's callback gets the server reply.
 */
package app.license;

class HardwareLicenseCallback implements LicenseManager.HardwareIdCallback {
    private final LicenseManager owner;
    private final LicenseManager.AccountCallback callback;
    private final String url;

    public HardwareLicenseCallback(LicenseManager owner, String url, LicenseManager.AccountCallback callback) {
        this.owner = owner;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onDeviceId(String hardwareId) {
        String newurl;
        newurl = this.url;
        newurl += "&hardware=" + hardwareId;
        owner.requestLicense(newurl, callback);
    }
}
