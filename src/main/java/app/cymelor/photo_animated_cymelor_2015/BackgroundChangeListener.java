/*
 * Whenever the built-in background list changes, the shared background mode goes back to 0, so the
 * engine stops showing a picked photo; every new value is accepted.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.preference.Preference;

/**
 * Choosing a built-in background brings the built-in backgrounds back in place of a picked photo.
 */
class BackgroundChangeListener implements Preference.OnPreferenceChangeListener {
    BackgroundChangeListener(final Photo_Animated_SettingsActivity activity) {
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        Photo_Animated_Service.backgroundMode = 0;
        // true lets the list store the new value, which the engine then loads.
        return true;
    }
}
