/*
 * A crash screen built entirely in code. It shows the stack trace passed in the "stack_trace"
 * intent extra inside a scrolling green text view, with a title above and two buttons below.
 * Restart looks up this package's launcher activity, starts it, and finishes this screen. The
 * other button opens the system settings.
 */
package b00li.bug;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class BugReportActivity extends Activity {

    /**
     * Looks up this package, asks the package manager for its MAIN/LAUNCHER activities, and starts
     * the first one found.
     */
    public static void relaunchApp(BugReportActivity activity) {
        final String pkg = activity.getPackageName();
        PackageInfo pkginfo = null;
        try {
            pkginfo = activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package can't be found, it returns without finishing this activity.
        if (pkginfo == null) return;

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pkginfo.packageName);

        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);
        // When several launcher activities match, only the first is used.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String pack = ri.activityInfo.packageName;
            String name = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(pack, name));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Finishes even when no launcher activity was found or starting it failed.
        activity.finish();
    }

    public TextView logView;
    public Button restartButton;
    public Button settingsButton;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView t = new TextView(this);
        t.setText("Crash Log");
        t.setFocusable(false);

        root.addView(t, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ScrollView sv = new ScrollView(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The scroll area is the screen height minus 200 px, which leaves room for the title and
        // buttons. For example, a 1920 px screen gives 1720 px.
        root.addView(sv, LayoutParams.MATCH_PARENT, dm.heightPixels - 200);

        logView = new TextView(this);
        logView.setTextColor(Color.GREEN);
        sv.addView(logView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        restartButton = new Button(this);
        restartButton.setText(" Restart  ");

        settingsButton = new Button(this);
        settingsButton.setText(" System Settings ");

        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.addView(restartButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonRow.addView(settingsButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        root.addView(buttonRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setContentView(root);

        // With no extra, the log view stays empty.
        String trace = getIntent().getStringExtra("stack_trace");

        if (trace != null) {
            logView.setText(trace);
        }

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relaunchApp(BugReportActivity.this);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSystemSettings(BugReportActivity.this);
            }
        });
    }

    /**
     * Any failure to start the settings screen is swallowed, so the button then does nothing.
     */
    public static void openSystemSettings(BugReportActivity activity) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {}
    }
}
