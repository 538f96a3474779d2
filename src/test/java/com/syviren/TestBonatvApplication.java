package com.syviren;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

/**
 * The application as a device installs it: Robolectric's package has no signature, so this signs
 * it before the application starts (robolectric.properties names this class).
 */
public class TestBonatvApplication extends BonatvApplication {
    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("0102030405")};
        super.onCreate();
    }
}
