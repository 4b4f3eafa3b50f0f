/*
 * Click handler for the close image: it dismisses the dialog, then finishes the activity reached
 * through the dialog's activity field.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final CloseDialog dialog;

    CloseClickListener(final CloseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // Closes the dialog and the exit screen behind it.
        this.dialog.dismiss();
        this.dialog.activity.finish();
    }
}
