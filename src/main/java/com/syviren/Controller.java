package com.syviren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.ControllerClickListener;
import app.ui.ControllerHandler;
import app.ui.ControllerTouchListener;
import p2psvideo.P2PSPlayer;

/**
 * The player's control bar (root of R.layout.controller), hosted by the player: the title, a seek
 * bar that follows the player and takes drags and seek steps, and a clock.
 */
public class Controller extends LinearLayout implements Runnable {
    /** One seek step, in ms. */
    public static final int STEP = 10000;
    public P2PSPlayer player;
    public TextView titleText, clockText;
    public ProgressBar seekBar;
    public final ControllerHandler handler = new ControllerHandler(this);
    public boolean dragging, seekRequested, allowShow = true;
    /** touchDownX: where the last touch went down; dragOffset: how far the finger has moved since. */
    public int touchDownX, dragOffset;

    public Controller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.controller_title);
        clockText = (TextView) findViewById(R.id.controller_clock);
        seekBar = (ProgressBar) findViewById(R.id.controller_seek);
        seekBar.setOnTouchListener(new ControllerTouchListener(this));
        seekBar.setOnClickListener(new ControllerClickListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        player = (P2PSPlayer) getParent();
        handler.sendEmptyMessage(2);
        run();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(2);
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    /** Each second the seek bar takes the player's position, unless a drag or seek is under way. */
    public void run() {
        if (!dragging && !seekRequested) {
            seekBar.setMax(player.duration);
            seekBar.setProgress(player.currentPosition());
        }
        seekRequested = false;
        postDelayed(this, 1000);
    }

    /**
     * Moves the seek bar's progress to x on it once the finger has moved past the touch slop (or
     * at once when the drag ends); an end sends message 1, which seeks the player there.
     */
    public static void dragTo(Controller c, int x, boolean end) {
        ProgressBar bar = c.seekBar;
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        c.dragOffset = x - c.touchDownX;
        if (width <= 0 || !end && !c.dragging
                && Math.abs(c.dragOffset) < ViewConfiguration.get(c.getContext()).getScaledTouchSlop()) return;
        c.dragging = true;
        bar.setProgress((int) ((long) bar.getMax() * (x - bar.getPaddingLeft()) / width));
        if (end) c.handler.sendEmptyMessage(1);
    }

    /** Moves the seek bar one step; steps within a second add up into one seek. */
    public void seekStep(boolean forward) {
        if (player == null || seekBar.getMax() <= 0) return;
        int from = dragging ? seekBar.getProgress() : player.currentPosition();
        dragging = true;
        seekBar.setProgress(from + (forward ? STEP : -STEP));
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false;
        seekStep(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
        showController();
        return true;
    }

    public void showController() {
        if (player != null) player.showController(true);
    }

    /** While not allowed, the controller stays hidden whoever shows it. */
    public void setAllowShowController(boolean allow) {
        allowShow = allow;
        if (!allow) setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility == VISIBLE && !allowShow ? GONE : visibility);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
