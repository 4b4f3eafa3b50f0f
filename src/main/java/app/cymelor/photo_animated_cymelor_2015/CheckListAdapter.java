/*
 * Shows an array of strings as white-on-dark checkable rows, with only the row at the position
 * given to the constructor checked, as in a single-choice picker.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

public class CheckListAdapter extends ArrayAdapter {
    /**
     * Index of the checked row. A value outside 0 to count-1 matches no row, so none is checked.
     */
    private int selectedPos = 0;

    public CheckListAdapter(Context context, int res, CharSequence[] objects, int selectedPos) {
        super(context, res, objects);

        this.selectedPos = selectedPos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The cast needs the adapter to be built with an Activity context, not an application
        // context.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View view = inflater.inflate(R.layout.text, parent, false);
        view.setBackgroundResource(R.color.LightBlack);

        CheckedTextView tv1 = view.findViewById(R.id.check1);
        tv1.setTextColor(Color.WHITE);
        tv1.setText((CharSequence) getItem(position));

        if (position == selectedPos) {
            tv1.setChecked(true);
        }
        return view;
    }
}
