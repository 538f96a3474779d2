/*
 * Runs on the manager's handler once UpdateThread has verified a download. It shows a long toast
 * and, if the application's update manager is still marked as updating, starts the system package
 * installer on the downloaded APK. The installer reads the file through a FileProvider content
 * URI, which is why the intent grants read permission. The intent also sets the new-task flag
 * because it is started from a context that may not be an activity.
 */
package app.update;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import app.ui.ApplicationHolder;

import com.syviren.R;

import java.io.File;

public class InstallRunnable implements Runnable
{
    public final UpdateManager manager;
    public final UpdateManager.UpdateInfo info;
    
    public InstallRunnable(UpdateManager _manager, UpdateManager.UpdateInfo _info)
    {
        this.manager=_manager;
        this.info=_info;
    }
    
    public void run()
    {
        // Nothing happens when no listener is set. The listener is cast to ApplicationHolder
        // because its application field supplies both the toast context and the update manager
        // used below.
        UpdateManager.UpdateListener listener=manager.listener;
        if(listener!=null)
        {
            ApplicationHolder holder=(ApplicationHolder)listener;
            Application app=holder.application;
            Toast.makeText(app, app.getResources().getString(R.string.app_update_msg), Toast.LENGTH_LONG).show();
            // The install uses the application's manager, not the constructor argument;
            // UpdateThread sets updating to true just before posting this runnable.
            UpdateManager appManager=holder.application.updateManager;
            if(appManager.updating)
            {
                try {
                    Intent intent=new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This is the same path UpdateThread downloads into: filesDir plus packageName
                    // + ".apk".
                    File file=new File(appManager.filesDir, appManager.packageName + ".apk");
                    // The authority passed here must match a provider declared as packageName +
                    // ".provider".
                    intent.setDataAndType(FileProvider.getUriForFile(appManager.context, appManager.packageName + ".provider", file),
                            "application/vnd.android.package-archive");
                    appManager.context.startActivity(intent);
                } catch(Exception ex) {
                    // Failures in building the URI or starting the activity are only printed, and
                    // nothing retries them.
                    ex.printStackTrace();
                }
            }
        }
    }
}
