/*
 * A fixed-size touch pad view that turns touches on four image buttons into key presses sent to a
 * WebView. initButtonType must run, and eventHolder must be set, before touches arrive, because
 * dispatchTouchEvent looks up buttons in arr and forwards key events through eventHolder. A finger
 * landing inside a button's rectangle sends ACTION_DOWN and records the key code in arrKeyEvent. A
 * secondary finger lifting over a button sends ACTION_UP only if that code was recorded. The last
 * finger lifting, or a cancel, releases every recorded key in reverse order.
 */
package com.bririnex.haunted;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

public class JoystickButton extends View {

    /**
     * Width and height in pixels: onMeasure reports them whatever the parent's measure specs say,
     * and onDraw fills that area blue.
     */
    int mx = 200;
    int my = 200;
    public WebView eventHolder;
    /**
     * Key codes pressed and not yet released, in press order; a code appears twice if two fingers
     * land on the same button.
     */
    protected ArrayList<Integer> arrKeyEvent = new ArrayList<Integer>();
    protected ArrayList<ActionButton> arr = new ArrayList<ActionButton>();

    public JoystickButton(Context context) {
        this(context, null);
    }

    public JoystickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int measureWidth(int measureSpec) {
        return mx;
    }

    private int measureHeight(int measureSpecHeight) {
        return my;
    }

    /**
     * Sends the key down through eventHolder and remembers the code so a later lift or
     * releaseEvent can send the matching ACTION_UP; eventHolder must already be set.
     */
    public void downEvent(int ev) {
        eventHolder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, ev));
        arrKeyEvent.add(ev);
    }

    /**
     * Sends ACTION_UP for every held key, last pressed first, and empties the list; walking
     * backwards keeps the remaining indices valid while removing.
     */
    public void releaseEvent() {
        int len = arrKeyEvent.size();

        for (int i = len - 1; i >= 0; i--) {
            int k = arrKeyEvent.get(i);
            eventHolder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
            arrKeyEvent.remove(i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * Adds four buttons in a 2x2 grid at offsets 0 and 90 pixels: X top-left, Y below it, A to its
     * right, B bottom-right. Each rectangle takes its drawable's intrinsic size, so a drawable
     * wider or taller than 90 pixels overlaps its neighbour. The same Rect serves as both the draw
     * bounds and the hit area. Each call appends another four entries.
     */
    public void initButtonType() {
        ActionButton ab = new ActionButton();
        Rect rect;
        ab.image = getResources().getDrawable(R.drawable.btnxkey);
        ab.image.setAlpha(200);
        int mapWi = ab.image.getIntrinsicWidth();
        int mapHi = ab.image.getIntrinsicHeight();
        int left = 0;
        int top = 0;
        rect = new Rect(left, top, left + mapWi, top + mapHi);
        ab.image.setBounds(rect);
        ab.bounds = rect;
        ab.kcode = KeyEvent.KEYCODE_X;
        arr.add(ab);

        ab = new ActionButton();
        ab.image = getResources().getDrawable(R.drawable.btnykey);
        ab.image.setAlpha(200);
        mapWi = ab.image.getIntrinsicWidth();
        mapHi = ab.image.getIntrinsicHeight();
        left = 0;
        top = 90;
        rect = new Rect(left, top, left + mapWi, top + mapHi);
        ab.image.setBounds(rect);
        ab.bounds = rect;
        ab.kcode = KeyEvent.KEYCODE_Y;
        arr.add(ab);

        ab = new ActionButton();
        ab.image = getResources().getDrawable(R.drawable.btnakey);
        ab.image.setAlpha(200);
        mapWi = ab.image.getIntrinsicWidth();
        mapHi = ab.image.getIntrinsicHeight();
        left = 90;
        top = 0;
        rect = new Rect(left, top, left + mapWi, top + mapHi);
        ab.image.setBounds(rect);
        ab.bounds = rect;
        ab.kcode = KeyEvent.KEYCODE_A;
        arr.add(ab);

        ab = new ActionButton();
        ab.image = getResources().getDrawable(R.drawable.btnbkey);
        ab.image.setAlpha(200);
        mapWi = ab.image.getIntrinsicWidth();
        mapHi = ab.image.getIntrinsicHeight();
        left = 90;
        top = 90;
        rect = new Rect(left, top, left + mapWi, top + mapHi);
        ab.image.setBounds(rect);
        ab.bounds = rect;
        ab.kcode = KeyEvent.KEYCODE_B;
        arr.add(ab);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result of the base dispatch is ignored; returning true below keeps this view
        // receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        // The masked action gives the event kind; the pointer index bits say which finger changed
        // and are zero for a plain ACTION_DOWN.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        int i = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                int dtx = (int) ev.getX(pointerIndex);
                int dty = (int) ev.getY(pointerIndex);

                for (i = 0; i < arr.size(); i++) {
                    ActionButton ab = arr.get(i);
                    // Every button containing the point fires, so one touch on overlapping
                    // rectangles presses several keys at once.
                    if (ab.bounds.contains(dtx, dty)) {
                        downEvent(ab.kcode);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int utx = (int) ev.getX(pointerIndex);
                int uty = (int) ev.getY(pointerIndex);

                for (i = 0; i < arr.size(); i++) {
                    ActionButton ab = arr.get(i);
                    // remove is called with the boxed code, so it removes one occurrence by value
                    // rather than by index; it returns false when the key was not held, and then
                    // no ACTION_UP is sent for a finger that lifts over a button it did not press.
                    if (ab.bounds.contains(utx, uty) && arrKeyEvent.remove((Integer) ab.kcode)) {
                        eventHolder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, ab.kcode));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // The last finger leaving, or a cancel, releases all still-held keys without checking
            // coordinates, including keys whose finger slid off its button.
            case MotionEvent.ACTION_CANCEL:
                releaseEvent();
                break;
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints the blue background first, then the buttons in list order, so a later button
        // covers an earlier one where they overlap.
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        Rect r = new Rect(0, 0, mx, my);
        canvas.drawRect(r, p);

        for (int i = 0; i < arr.size(); i++) {
            ActionButton ab = arr.get(i);
            ab.image.draw(canvas);
        }
    }

    /**
     * One on-screen button: the key code it sends, its drawable, and the hit rectangle it shares
     * with that drawable.
     */
    class ActionButton {
        int kcode;
        Drawable image;
        Rect bounds;
    }

}
