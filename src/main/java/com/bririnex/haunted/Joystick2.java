package com.bririnex.haunted;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * On-screen stick: a touch reports its offset from the view's centre, -1..1 on each axis
 * (y grows downward), at once and every repeatInterval ms while held; lifting reports release.
 * The face buttons keep JoystickButton's behaviour.
 */
public class Joystick2 extends JoystickButton {

    public interface OnJoystickChangeListener {
        void onValueChanged(double xValue, double yValue);

        void onReleased();
    }

    public SWFViewer eventViewer;
    private OnJoystickChangeListener listener;
    private long repeatInterval;
    private double xValue, yValue;
    private final Handler repeater = new Handler(Looper.getMainLooper());
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            listener.onValueChanged(xValue, yValue);
            repeater.postDelayed(this, repeatInterval);
        }
    };

    public Joystick2(Context context) {
        super(context);
    }

    public Joystick2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnJoystickChangeListener(OnJoystickChangeListener listener, long repeatInterval) {
        this.listener = listener;
        this.repeatInterval = repeatInterval;
    }

    /** How an axis value is reported; the D-pad steps it. */
    protected double axis(double value) {
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // onMeasure fixes the view at mx by my, so its centre is (mx / 2, my / 2).
                double cx = mx / 2.0, cy = my / 2.0;
                xValue = axis(Math.max(-1, Math.min(1, (ev.getX() - cx) / cx)));
                yValue = axis(Math.max(-1, Math.min(1, (ev.getY() - cy) / cy)));
                repeater.removeCallbacks(repeat);
                repeat.run();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                repeater.removeCallbacks(repeat);
                listener.onReleased();
                break;
        }
        return true;
    }
}
