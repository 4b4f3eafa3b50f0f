/*
 * Builds a fresh SeekBar each time the dialog opens, preset from the stored int. It writes the
 * bar's value back only when the dialog closes with the positive button and the change listener
 * accepts the value.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A dialog with a seek bar from 0 to 100; OK stores the chosen number as an int under the key.
 */
public class SeekBarDialogPreference extends DialogPreference {
    /**
     * The engine's fallback for both counts this preference sets.
     */
    static final int DEFAULT_VALUE = 10;
    /**
     * Recreated on every dialog open and read again when the dialog closes.
     */
    private SeekBar seekBar;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        seekBar = new SeekBar(getContext());
        seekBar.setMax(100);
        // With nothing stored yet, the bar starts at DEFAULT_VALUE, 10.
        seekBar.setProgress(getPersistedInt(DEFAULT_VALUE));
        return seekBar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // callChangeListener lets a registered listener veto the value; a false result leaves the
        // stored int as it was.
        if (positiveResult && callChangeListener(seekBar.getProgress())) {
            persistInt(seekBar.getProgress());
        }
    }
}
