/*
 * Checks the playback controller on its own: a bare P2PSPlayer fills a plain Activity, takes the
 * inflated controller layout as its controller view, and plays one file with a loaded 600,000 ms
 * duration. The test steps forward, drags on the seek bar and reads the title and clock that the
 * bar shows.
 */
package com.syviren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import p2psvideo.P2PSPlayer;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    @Test
    public void dragAndStepSeekThePlayerAndTheBarShowsTitleAndClock() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        P2PSPlayer player = new P2PSPlayer(activity, null);
        activity.setContentView(player);
        Controller controller = (Controller) LayoutInflater.from(activity).inflate(R.layout.controller, null);
        player.setControllerView(controller, 1000, 80, 0, false);
        controller.setTitle("News");
        player.addFile("rtmp://host/live", "streamer", "{}", 0, -1, -1, 0);
        player.resume();
        player.loaded(600000);
        // One second of looper time moves the position to 1000 ms, the start of the step below.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        // One step forward from 1 s, seeking once the step settles.
        controller.seekStep(true);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The step settles at 1000 + 10000 = 11000 ms, so one step adds 10 seconds here.
        assertEquals(11000, player.currentPosition());

        // A drag to a quarter of the shown bar.
        controller.showController();
        ShadowLooper.idleMainLooper();
        ProgressBar bar = controller.seekBar;
        // Only the track between the paddings maps to time, so a quarter of it is 600000 / 4 =
        // 150000 ms. The 1000 ms tolerance absorbs pixel rounding.
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        int x = bar.getPaddingLeft() + width / 4;
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, x);
        touch(bar, MotionEvent.ACTION_UP, x);
        ShadowLooper.idleMainLooper();
        assertEquals(150000, player.currentPosition(), 1000);

        assertEquals("News", controller.titleText.getText().toString());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), controller.clockText.getText().toString());
    }

    static void touch(ProgressBar bar, int action, int x) {
        // Every event is at y = 5, inside the bar, and its down time is 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
    }
}
