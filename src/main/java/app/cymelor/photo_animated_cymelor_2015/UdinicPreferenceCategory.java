/*
 * Adds no behaviour to PreferenceCategory; its only constructor takes the Context and AttributeSet
 * pair the framework uses when inflating a category from preference XML.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * A settings category that the activity fills and empties as its effect is switched on and off.
 */
public class UdinicPreferenceCategory extends PreferenceCategory {
    public UdinicPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
