/*
 * Tracks touches on the controller view and turns horizontal finger movement into controller
 * drags. DOWN only records the x position and returns false, so the view's own touch handling
 * still runs and a click can still fire through ControllerClickListener. MOVE drags without
 * committing, UP commits, and CANCEL drops the pending message 1 so ControllerHandler never
 * performs that seek.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.syviren.Controller;

public class ControllerTouchListener implements  View.OnTouchListener {
    public final Controller controller;

    public ControllerTouchListener(Controller controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            controller.touchDownX = (int)event.getX();
            // Returning false lets View.onTouchEvent see the DOWN, which it needs before it can
            // report a click on the matching UP.
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Controller.dragTo(controller, (int) event.getX(),false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // With no drag in progress the UP is passed on, so the view treats the touch as a
            // click and ControllerClickListener commits a drag to touchDownX.
            if (!controller.dragging)
                return false;
            Controller.dragTo(controller, (int) event.getX(),true);
        }
        else if (event.getAction() ==MotionEvent.ACTION_CANCEL) {
            controller.handler.removeMessages(1);
            controller.dragging = false;
            controller.dragOffset = 0;
        }
        return true;
    }

}
