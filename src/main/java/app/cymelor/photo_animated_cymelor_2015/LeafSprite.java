/*
 * Holds one scaled leaf. The constructor picks a random speed, scale, start column and drift.
 * setMoving advances the leaf one step in the chosen direction and wraps it, and update(float,
 * float) applies a touch push. setTouched and isTouched only carry a flag, which update clears
 * when its step resets. draw paints at the current position with no paint.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One leaf that falls or rises with a sideways drift and wraps back to its start column;
 * update(float, float) pushes it away from a touch with a shrinking step.
 */
public class LeafSprite {
    private boolean touched;

    private float x;
    private float y;

    private float speed;
    private float step;
    /**
     * Rightward, in [0.5, 2) px per update; LeafSpriteAlt turns it leftward.
     */
    float drift;

    private float startX;
    private int resetY;

    private Bitmap bitmap;

    /**
     * count, the number of leaves shown, is the engine's to apply; each leaf moves on its own.
     */
    public LeafSprite(Bitmap bitmap, int viewHeight, int viewWidth, int count) {

        Random random = new Random();

        // speed lies in [1, 4).
        speed = 1 + random.nextFloat() * 3;

        // Scale lies in [0.3, 0.6), so a leaf stays larger than a snowflake.
        float scaleFactor = 0.3f + random.nextFloat() * 0.3f;

        // Math.max keeps each side at least 1 px, because createScaledBitmap rejects a size of
        // zero. Example: a 200×100 leaf at scale 0.45 becomes 90×45.
        this.bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scaleFactor)),
                Math.max(1, (int) (bitmap.getHeight() * scaleFactor)), true);

        // startX lies in [0, viewWidth); both wraps return the leaf to this column.
        startX = random.nextFloat() * viewWidth;

        x = startX;
        y = -this.bitmap.getHeight();

        // resetY lies one leaf height below the bottom edge. The falling wrap triggers there, and
        // the rising wrap restarts there.
        resetY = viewHeight + this.bitmap.getHeight();

        step = 8;

        touched = false;

        drift = 0.5f + random.nextFloat() * 1.5f;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /**
     * true moves down and reappears above the top; false moves up and reappears below the bottom.
     * Both wraps return x to startX.
     */
    public void setMoving(boolean falling) {
        // Example: with speed 2 and drift 1, a falling leaf moves 2 px down and 1 px right per
        // update.
        y += falling ? speed : -speed;
        x += drift;
        if (falling && y >= resetY) {
            y = -bitmap.getHeight();
            // Going back to startX stops the drift from carrying the leaf off screen over many
            // passes.
            x = startX;
        } else if (!falling && y <= -bitmap.getHeight()) {
            y = resetY;
            x = startX;
        }
    }

    public void update(float touchX, float touchY) {
        float bitmapCenterX = x + (bitmap.getWidth() / 2.0f);
        float bitmapCenterY = y + (bitmap.getHeight() / 2.0f);

        // Each axis moves away from the touch, as Snowflake does.
        x += bitmapCenterX <= touchX ? -step : step;
        // A centre exactly on the touch point moves left and up.
        y += bitmapCenterY <= touchY ? -step : step;

        // The step shrinks 10% per call and drops under 1 on the 20th call, which restores 8 and
        // clears touched.
        step *= 0.9;

        if (step < 1) {
            step = 8;
            touched = false;
        }
    }

    public float getY() {
        return y;
    }

    public float getX() {
        return x;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public boolean isTouched() {
        return touched;
    }
}
