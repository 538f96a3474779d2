package app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.syviren.BonatvApplication;

import java.util.Locale;

import b00li.widget.MarqueenMessge;

/**
 * Base of the screens: the application, the traditional-Chinese mode of the locale, and the
 * marquee strip that shows the text the licence or the VMS product config gives.
 */
public class BaseActivity extends Activity {
    public BonatvApplication application;
    public boolean traditionalMode;
    public MarqueenMessge marqueeMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        application = (BonatvApplication) getApplication();
        String country = Locale.getDefault().getCountry();
        traditionalMode = "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (marqueeMessage != null) {
            String text = application.licenseManager.marqueeText;
            if ((text == null || text.isEmpty()) && application.vmsService != null) {
                text = application.vmsService.marqueeMsg;
            }
            marqueeMessage.setMessage(text);
        }
    }
}
