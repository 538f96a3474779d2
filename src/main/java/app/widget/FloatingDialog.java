/*
 * Wraps an AlertDialog around one layout inflated at construction, full screen through a style
 * when asked. requestShow is the usual entry: the first time it goes through showDialog, which
 * shows the dialog and installs the content view, and later it only calls show again. hideDialog
 * clears requested so the next requestShow shows again, and cancelling also runs through it before
 * reaching onCancelListener. dismissDialog hides and then dismisses. While crashOnHide is set,
 * each hide posts a task that throws DialogStateException.
 */
package app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.syviren.R;

public class FloatingDialog {

    public AlertDialog dialog;
    public View view;
    /**
     * Set by showDialog and never cleared here, so requestShow installs the content view only
     * once.
     */
    public boolean shown;
    /**
     * Checked both when hiding and again when the posted task runs, so clearing it before that
     * task runs prevents the throw.
     */
    public boolean crashOnHide;
    public DialogInterface.OnCancelListener onCancelListener;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this dialog.
     */
    public Handler handler;

    public boolean fullscreen;

    /**
     * Set once showing has been requested, cleared again when the dialog is hidden.
     */
    public boolean requested;

    public boolean clearBackgroundDim = false;

    public FloatingDialog(Context context, int layoutResource, boolean fullscreen) {
        this.dialog = (fullscreen ?
                new AlertDialog.Builder(context, R.style.DialogFullscreen).create() :
                new AlertDialog.Builder(context).create());

        // Inflated without a parent, so the layout params come from showDialog.
        this.view = LayoutInflater.from(context).inflate(layoutResource, null);
        this.shown = false;
        this.crashOnHide = false;
        this.handler = new Handler();
        this.requested = false;
        this.fullscreen = fullscreen;

                    // Cancelling by back press or outside touch first resets requested through
                    // hideDialog, then forwards to the caller's listener, which may be null.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            hideDialog();
                            DialogInterface.OnCancelListener cl = onCancelListener;
                            if (cl != null) {
                                cl.onCancel(dialog);
                            }
                        }
                    });

    }

    /**
     * Fullscreen ignores width and fills both directions; otherwise the height wraps the content.
     */
    public final void showDialog(int width) {
        this.shown = true;
        if (fullscreen) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The content view is set after show(), because an AlertDialog installs its own layout
            // when first shown.
            dialog.show();
            dialog.setContentView(view, params);
        } else {
            dialog.show();
            // requestShow passes WRAP_CONTENT, so by default both directions wrap the content.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view, params);
        }

        // Clearing these flags lets views inside the dialog take focus and bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        if (clearBackgroundDim) {
            // Remove the dim behind the dialog
            WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
            attr.dimAmount = 0f;
            dialog.getWindow().setAttributes(attr);
        }
    }

    /** Hides and then dismisses the dialog. */
    public void dismissDialog() {
        hideDialog();
        dialog.dismiss();
    }

    public void hideDialog() {
        dialog.hide();
        requested = false;

        if (crashOnHide) {
            // Posted at the front of the queue, so it runs before any message already waiting on
            // this handler.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (crashOnHide) throw new DialogStateException();
                }
            });
        }
    }

    public void setBackgroundRes(int resid) {
        if (dialog == null) return;
        // A resid of 0 gives a transparent window background.
        if (resid == 0) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //invisible dialog
        } else {
            dialog.getWindow().setBackgroundDrawableResource(resid);
        }
    }

    /**
     * Shows the dialog, setting up its content the first time.
     * Does nothing while a show request is still in effect.
     */
    public void requestShow() {
        // A second call before any hide does nothing.
        if (requested) return;

        requested = true;
        if (!shown) {
            showDialog(WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            // The content is already installed, so showing again is enough.
            dialog.show();
        }
    }

    public static class DialogStateException extends RuntimeException {}
}
