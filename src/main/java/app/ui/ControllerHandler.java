/*
 * Runs two kinds of timed work for a Controller on the Looper of the thread that created it.
 * Message 1 ends a drag by clearing the drag state and seeking the player to the seek bar's
 * current progress. Message 2 redraws the clock and then posts itself again.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import com.syviren.Controller;

import java.util.Calendar;

public class ControllerHandler extends Handler {
    public final Controller controller;

    public ControllerHandler(Controller controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            controller.dragging = false;
            controller.dragOffset = 0;
            controller.seekRequested = true;
            // The seek target is read from the seek bar here, so it uses the progress as it stands
            // when the message arrives, not when the message was posted.
            controller.player.seek(controller.seekBar.getProgress());
        }
        if (msg.what == 2) {
            if (controller.clockText != null) {
                final Calendar c = Calendar.getInstance();
                // HOUR_OF_DAY gives 0 to 23, so the clock is always 24-hour; each part goes
                // through controller.twoDigits before the colon joins them.
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                controller.clockText.setText(controller.twoDigits(hour) + ":" + controller.twoDigits(minute));
            }
            // The message is queued again even when clockText is null, so the once-a-minute cycle
            // never stops once started; the minute mark itself is not aligned, so the shown time
            // can lag by up to 60 seconds.
            controller.handler.sendEmptyMessageDelayed(2, 60000);
        }
    }
}
