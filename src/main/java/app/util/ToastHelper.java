/*
 * Shows a centered toast with an inflated custom layout whose width grows with the text, and
 * cancels it with a CountDownTimer after the chosen duration. The shown flag controls show. A call
 * made while a toast is up only updates the text and width and starts no timer.
 * ToastTimer.onFinish cancels the toast, clears the static current and sets shown back to true.
 */
package app.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import core.shared.util.helpers.TextMeasurer;

import com.syviren.R;

public class ToastHelper {

    public Context context;

    public static ToastHelper current = null;

    public Toast toast;

    public LinearLayout parent;

    public View view;

    public ToastTimer timer;

    /**
     * True when no toast is up; show sets it to false and ToastTimer.onFinish sets it back.
     */
    public boolean shown = true;

    public TextView textView;

    private Handler handler = new Handler();

    public ToastHelper(Context context){

        view = LayoutInflater.from(context).inflate(R.layout.custom_toast_succ,null,false);

        parent = (LinearLayout) view.findViewById(R.id.toast_custom_parent);

        textView = (TextView) view.findViewById(R.id.tvToastContent);


        if (toast == null) {
            toast = new Toast(context);
        }
        this.context = context;


        toast.setGravity(Gravity.CENTER,0,0);

        // The timer can cancel the toast before this system duration runs out.
        toast.setDuration(Toast.LENGTH_LONG);

    }


    public void show(String text,int duration) {
        // A new timer is built on every call but started only when shown is true, so the duration
        // passed while a toast is up is ignored.
        timer = new ToastTimer(duration,1000);
        textView.setText(text);
        int width = (int)TextMeasurer.measureTextWidth(textView,text);
        int pad = (int)context.getResources().getDimension(R.dimen.search_spinner_type_width);

        // The minimum width is the text width plus the padding on both sides; for example, 200 px
        // of text with 24 px padding gives 248.
        parent.setMinimumWidth(width+pad*2);

        toast.setView(view);
        if(shown) {
            timer.start();
            shown = false;
            toast.show();
        }
    }


    public class ToastTimer extends CountDownTimer
    {
        public ToastTimer(long duration,long interval)
        {
            super(duration,interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Runs after the timer's duration in milliseconds, hiding the toast so the next show
            // call can start a new one.
            if(toast != null)
                toast.cancel();
            current = null;
            shown = true;
        }
    }
}
