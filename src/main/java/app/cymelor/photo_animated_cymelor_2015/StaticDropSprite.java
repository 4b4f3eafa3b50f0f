/*
 * Adds nothing to StaticDrop: the constructor hands its three arguments on unchanged and in the
 * same order.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;

/**
 * A holi drop on the glass: StaticDrop's rule.
 */
public class StaticDropSprite extends StaticDrop {
    public StaticDropSprite(Bitmap bitmap, int viewHeight, int viewWidth) {
        super(bitmap, viewHeight, viewWidth);
    }
}
