package app.ui;

import android.content.DialogInterface;

import com.syviren.BonatvVODDetailActivity;

/** Cancelling the message dialog (Back) closes it; the dialog is kept for the next message. */
public class MessageDialogCancelListener implements DialogInterface.OnCancelListener {
    public final BonatvVODDetailActivity activity;

    public MessageDialogCancelListener(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.msgDialog.hideDialog();
    }
}
