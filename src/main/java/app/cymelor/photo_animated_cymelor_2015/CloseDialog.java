/*
 * Builds an untitled dialog from the customdialog layout that cannot be cancelled. Its close image
 * gets a touch listener for press tinting and a click listener that handles the tap.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

public class CloseDialog extends Dialog {
    Activity activity;
    ImageView closeButton;
    /**
     * DIM_TINT is grey at alpha 155 of 255 and shows while the button is pressed. TRANSPARENT_TINT
     * has alpha 0, so the image looks untinted.
     */
    static final int DIM_TINT = Color.argb(155, 185, 185, 185),
            TRANSPARENT_TINT = Color.argb(0, 185, 185, 185);

    public CloseDialog(final Activity context) {
        super(context, R.style.custom_dialog_theme);

        this.activity = context;
    }

    @Override
    protected void onCreate(final Bundle b) {
        super.onCreate(b);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.customdialog);

        // The back button and touches outside the dialog will not dismiss it.
        setCancelable(false);

        this.closeButton = findViewById(R.id.closeapp);
        this.closeButton.setOnTouchListener(new CloseTouchListener(this));

        this.closeButton.setOnClickListener(new CloseClickListener(this));
    }
}
