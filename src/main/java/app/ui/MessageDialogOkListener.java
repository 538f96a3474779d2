package app.ui;

import android.view.View;

import com.syviren.BonatvVODDetailActivity;

/** The message dialog's OK button closes it; the dialog is kept for the next message. */
public class MessageDialogOkListener implements View.OnClickListener {
    public final BonatvVODDetailActivity activity;

    public MessageDialogOkListener(BonatvVODDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.msgDialog.hideDialog();
    }
}
