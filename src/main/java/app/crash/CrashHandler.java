/*
 * Installs itself as the process-wide default uncaught exception handler. On a crash it prints the
 * stack trace to standard error, starts BugReportActivity in a new task with the trace in the
 * "stack_trace" extra, finishes the context if it is an Activity, and ends the process with exit
 * status 10.
 */
package app.crash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import b00li.bug.BugReportActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Context context;
    public static CrashHandler instance;

    /**
     * Only the first call builds a handler; later calls keep the first context and handler.
     */
    public static void install(Context context) {
        if (instance != null) {
            return;
        }
        instance = new CrashHandler(context);
    }

    public CrashHandler(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exp) {
        final StringWriter err = new StringWriter();
        exp.printStackTrace(new PrintWriter(err));
        System.err.println(err);
                
        Intent intent = new Intent(context, BugReportActivity.class);
        intent.putExtra("stack_trace",err.toString());
        // Needed to start an activity from a context that is not an Activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        
        if(context instanceof Activity) {
            ((Activity)context).finish();
        }
        System.exit(10);
    }
    
}
