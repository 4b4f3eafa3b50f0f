/*
 * Builds a RainDrop, then swaps in the seven drop drawables. The size, speed and positions still
 * come from the blue frame that the parent decodes first, so level must still be "0".
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.res.Resources;

/**
 * A holi drop: RainDrop's rule through the seven drop drawables.
 */
public class MistRain extends RainDrop {
    public MistRain(Resources resources, int width, int height, String level) {
        super(resources, width, height, level);
        // Seven frames, so index 6, where setMoving clamps, is the last one.
        frameIds = new int[]{
                R.drawable.drop1,
                R.drawable.drop2,
                R.drawable.drop3,
                R.drawable.drop4,
                R.drawable.drop5,
                R.drawable.drop6,
                R.drawable.drop7
        };
    }
}
