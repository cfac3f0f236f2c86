/*
 * Declares the callback that receives pan and tilt values whenever a joystick moves.
 */
package com.bririnex.haunted;

public interface OnJoystickMovedListener {
    public void onMoved(int pan, int tilt);
}
