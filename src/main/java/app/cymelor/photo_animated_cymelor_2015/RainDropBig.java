/*
 * Moves one bitmap down the view at a fixed random speed and wraps it to just above the top edge,
 * back at its start column, once it has fully left the bottom. setMoving(true) advances it one
 * frame, update(x, y) nudges it away from a point by a step that decays over successive calls, and
 * draw paints it at its top-left corner. The bitmap is kept as given, unscaled.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A rain streak that falls fast and wraps back to the top of its column; update(float, float)
 * pushes it away from a touch with a shrinking step.
 */
public class RainDropBig {
    private boolean touched;

    /**
     * x and y are the sprite's top-left corner in view pixels, the same point draw uses.
     */
    private float x;
    private float y;

    private float speed;
    private float step;

    private float startX;
    private int resetY;

    private Bitmap bitmap;

    public RainDropBig(Bitmap bitmap, int viewWidth, int viewHeight) {
        // 12 to 24 px per update.
        this(bitmap, viewWidth, viewHeight, 12);
    }

    /**
     * speed lies in [minSpeed, 2 * minSpeed). The sprite starts at a random place on the screen.
     */
    RainDropBig(Bitmap bitmap, int viewWidth, int viewHeight, float minSpeed) {

        Random random = new Random();

        // Example: with minSpeed 12 and nextFloat() 0.5, speed is 12 + 6 = 18 pixels per falling
        // frame.
        speed = minSpeed + random.nextFloat() * minSpeed;

        this.bitmap = bitmap;

        startX = random.nextFloat() * viewWidth;

        x = startX;
        y = random.nextFloat() * viewHeight;

        // Off screen only after its whole height has passed the bottom edge.
        resetY = viewHeight + bitmap.getHeight();

        step = 8;

        touched = false;
    }

    public void draw(Canvas canvas, Paint paint) {
        // The paint argument is not used; the bitmap is drawn at (x, y) with a null paint.
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /**
     * true moves down and reappears above the top, back at startX; false holds still.
     */
    public void setMoving(boolean falling) {
        if (falling) {
            y += speed;
            if (y >= resetY) {
                // Setting the top to minus the height puts the streak just out of sight, so it
                // slides in from above.
                y = -bitmap.getHeight();
                x = startX;
            }
        }
    }

    public void update(float touchX, float touchY) {
        float bitmapCenterX = x + (bitmap.getWidth() / 2.0f);
        float bitmapCenterY = y + (bitmap.getHeight() / 2.0f);

        // Each axis moves away from the touch, as Snowflake does.
        x += bitmapCenterX <= touchX ? -step : step;
        y += bitmapCenterY <= touchY ? -step : step;

        // The step shrinks 10% per call and drops under 1 on the 20th call, which restores 8 and
        // clears touched.
        step *= 0.9;

        if (step < 1) {
            step = 8;
            touched = false;
        }
    }

    public boolean isTouched() {
        return touched;
    }
}
