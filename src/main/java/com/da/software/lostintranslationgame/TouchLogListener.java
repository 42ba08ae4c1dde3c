/*
 * Logs the touch events it receives at info level under the tag "TAG": down and up as fixed text,
 * and moves with their pixel coordinates.
 */
package com.da.software.lostintranslationgame;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class TouchLogListener implements View.OnTouchListener {
    final HelpActivity activity;

    TouchLogListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventaction = event.getAction();

        // The cast truncates toward zero, so 12.7 logs as 12.
        int X = (int)event.getX();
        int Y = (int)event.getY();

        String msg = "";
        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                msg = "touched down";
                break;

            case MotionEvent.ACTION_MOVE:
                msg = "moving: (" + X + ", " + Y + ")";
                break;

            case MotionEvent.ACTION_UP:
                msg = "touched up";
                break;

            // Other actions are consumed without logging; returning true on down keeps the later
            // events of the gesture coming.
            default:
                return true;
        }

        Log.i("TAG", msg);
        return true;
    }

}
