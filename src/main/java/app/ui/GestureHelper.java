/*
 * Classifies touch gestures and forwards them to a SwipeListener. onFling reports a left or right
 * swipe when the horizontal travel and speed pass their thresholds and the vertical drift stays
 * small. onScroll reports a direction code for each mostly horizontal scroll step. The thresholds
 * are static, so every instance, and any other reader, sees the values the most recent constructor
 * loaded from dimension resources.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syviren.R;

import app.util.Logger;

public class GestureHelper extends GestureDetector.SimpleOnGestureListener {
    /**
     * These defaults apply only until a GestureHelper is built; the constructor overwrites all
     * four for the whole class.
     */
    public static int minDistance = 80;
    public static int maxOffPathDistance = 250;
    public static int thresholdVelocity = 150;
    public static int minDirectionDistance = 20;
    public Context context;
    public SwipeListener listener;

    public GestureHelper(Context context, SwipeListener listener) {
        this.context = context;
        this.listener = listener;
        // getDimension returns pixels for the current screen density; the cast truncates any
        // fraction.
        minDistance = (int) context.getResources().getDimension(R.dimen.swipe_min_distance);
        maxOffPathDistance = (int) this.context.getResources().getDimension(R.dimen.swipe_max_off_path);
        thresholdVelocity = (int) this.context.getResources().getDimension(R.dimen.swipe_threshold_velocity);
        minDirectionDistance = (int) this.context.getResources().getDimension(R.dimen.swipe_min_direction_distance);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        try {

            // A fling that drifts vertically by more than maxOffPathDistance is not treated as a
            // swipe, whatever its horizontal travel.
            if (Math.abs(e1.getY() - e2.getY()) > maxOffPathDistance) {
                Logger.log(Log.VERBOSE,"gesture is vertical");
                return false;
            }

            // right to left swipe
            float lvalue = e1.getX() - e2.getX();
            // lvalue is positive when the finger moved left and rvalue when it moved right, so at
            // most one of them can pass the minDistance test.
            float rvalue = e2.getX() - e1.getX();
            Logger.log(Log.VERBOSE,"lvalue ="+lvalue+",velocityX"+Math.abs(velocityX));
            // For example, with minDistance 80 and thresholdVelocity 150, going from x 500 to x
            // 380 at 400 px/s gives lvalue 120, so onSwipeLeft(120) is called.
            if (lvalue > minDistance && Math.abs(velocityX) > thresholdVelocity) {
                if (listener != null) {
                    listener.onSwipeLeft(lvalue);
                }
            } else if (rvalue > minDistance && Math.abs(velocityX) > thresholdVelocity) {
                if (listener != null) {
                    listener.onSwipeRight(rvalue);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fling counts as handled even when no swipe was reported or an exception, such as
        // from a null e1, was caught.
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (listener == null) {
            return false;
        }
        // distanceX and distanceY are the movement since the previous onScroll call, so the test
        // below looks at each step of the scroll, not the total.
        if (e1 != null && e2 != null) {
            // mostly horizontal movement: report the scroll direction
            if (Math.abs(distanceY) < minDirectionDistance
                    && Math.abs(distanceX) > minDirectionDistance) {
                try {
                    // Code 1 means the current x is left of the start, 2 means it is at or right
                    // of it; this compares the whole gesture's positions, not the step's sign.
                    if (e1.getX() > e2.getX()) {
                        listener.onScrollDirection(1);
                    } else {
                        listener.onScrollDirection(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(Log.ERROR,"Touch move hander failed");
                }

            }
            // Both paths return the base class result, so this listener never reports a scroll as
            // consumed by itself.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    /**
     * Receives the gesture results; onScrollDirection gets 1 for leftward and 2 for rightward
     * movement, and the swipe methods get the horizontal distance in pixels.
     */
    public interface SwipeListener {
        public void onScrollDirection(int direction);

        public void onSwipeLeft(float disX);

        public void onSwipeRight(float disX);
    }

}
