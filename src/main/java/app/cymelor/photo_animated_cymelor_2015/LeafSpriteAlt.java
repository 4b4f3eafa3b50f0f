/*
 * Negates the drift after the parent picks it, so the leaf moves left at 0.5 to 2 px per update.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;

/**
 * LeafSprite drifting the other way.
 */
public class LeafSpriteAlt extends LeafSprite {
    public LeafSpriteAlt(Bitmap bitmap, int viewHeight, int viewWidth, int count) {
        super(bitmap, viewHeight, viewWidth, count);
        drift = -drift;
    }
}
