/*
 * Writes a message to android.util.Log under one fixed tag, choosing the log method from the given
 * priority constant.
 */
package app.util;

import android.util.Log;

public class Logger
{
    public static void log(int lv, String msg)
    {
        switch(lv)
        {
            case Log.VERBOSE:
                Log.v("BonatvApplication",msg);
                break;
            case Log.DEBUG:
                Log.d("BonatvApplication",msg);
                break;
            case Log.INFO:
                Log.i("BonatvApplication",msg);
                break;
            case Log.WARN:
                Log.w("BonatvApplication",msg);
                break;
            // ERROR, ASSERT and any unrecognised level all go to Log.e.
            default:
                Log.e("BonatvApplication",msg);
                break;
        }
    }
}
