/*
 * A Handler whose handleMessage ignores every message, since its switch has only a default branch;
 * the GeneralListView argument is not kept.
 */
package app.widget;

import android.os.Handler;
import android.os.Message;

import b00li.widget.GeneralListView;

public class GeneralListHandler extends Handler {

    public GeneralListHandler(GeneralListView generalListView) {
        super();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

            default:
                break;
        }
    }


}
