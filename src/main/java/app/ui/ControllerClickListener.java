/*
 * Turns a plain click on the controller view into a committed drag to the x position that
 * ControllerTouchListener stored when the finger went down.
 */
package app.ui;

import android.view.View;

import com.syviren.Controller;

public class ControllerClickListener implements View.OnClickListener {

    public final Controller controller;

    public ControllerClickListener(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        Controller.dragTo(controller, controller.touchDownX,true);
    }
}
