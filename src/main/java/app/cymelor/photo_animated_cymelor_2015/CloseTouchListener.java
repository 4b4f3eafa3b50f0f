/*
 * Gives the dialog's close image press feedback. It is dimmed on touch down and made untinted
 * again on touch up.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.view.MotionEvent;
import android.view.View;

class CloseTouchListener implements View.OnTouchListener {

    final CloseDialog dialog;

    CloseTouchListener(final CloseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        this.dialog.closeButton.setColorFilter(CloseDialog.DIM_TINT);
        else if (event.getAction() == MotionEvent.ACTION_UP)
            this.dialog.closeButton.setColorFilter(CloseDialog.TRANSPARENT_TINT);
        // Returning false leaves the event unconsumed, so the button's click listener still gets
        // the click.
        return false;
    }
}
