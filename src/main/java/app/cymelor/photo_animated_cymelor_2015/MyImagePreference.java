/*
 * A preference row whose title and icon are filled from label and iconResId each time the row is
 * bound. Both fields must be set before the list binds the row.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A settings row that shows the label and the image the activity gives it after inflation.
 */
public class MyImagePreference extends Preference {
    String label;
    int iconResId;

    public MyImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The title and icon views are found by the framework's own preference layout ids.
        TextView title = view.findViewById(android.R.id.title);
        title.setText(label);
        title.setVisibility(View.VISIBLE);
        ImageView icon = view.findViewById(android.R.id.icon);
        icon.setImageResource(iconResId);
        icon.setVisibility(View.VISIBLE);
        // The framework hides the icon's frame for a preference that has no icon of its own.
        view.findViewById(android.R.id.icon_frame).setVisibility(View.VISIBLE);
    }
}
