/*
 * Subclasses Joystick2 and overrides only axis(); the stepping flag starts false, so values pass
 * through unchanged until initDpadType() runs.
 */
package com.bririnex.haunted;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On-screen D-pad: once initDpadType() has run, each axis reports only -1, 0 or 1.
 */
public class Dpad2 extends Joystick2 {

    private boolean stepped;

    public Dpad2(Context context) {
        super(context);
    }

    public Dpad2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDpadType() {
        stepped = true;
    }

    @Override
    protected double axis(double value) {
        if (!stepped) return value;
        // Magnitudes under 0.5 become 0 and the rest become their sign: 0.7 reports 1, -0.3
        // reports 0, and exactly 0.5 reports 1.
        return Math.abs(value) < 0.5 ? 0 : Math.signum(value);
    }
}
