/*
 * Scales a bitmap down to a random small size, then moves it vertically by a fixed random speed
 * plus a sideways drift each frame. It wraps past the opposite edge and back to its start column.
 * setMoving chooses the direction per call, update(x, y) pushes the flake away from a point with a
 * step that decays across calls, and draw paints it offset by half its scaled size. The getters
 * expose the raw top-left position and the scaled bitmap; touched is set from outside and cleared
 * by update once the step runs out.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One flake that falls or rises and wraps back to its start column; update(float, float) pushes it away from a
 * touch with a shrinking step.
 */
public class Snowflake {
    private int width;
    private int height;

    private boolean touched;

    private float x;
    private float y;

    private float speed;
    private float step;
    private float drift;

    private float startX;
    private int resetY;

    private Bitmap bitmap;

    public Snowflake(Bitmap bitmap, int viewHeight, int viewWidth) {

        Random random = new Random();

        float SnowMin = 1;
        float SnowMax = 10;
        // speed lies in [1, 11): nextFloat() is in [0, 1), times 10, plus 1.
        speed = SnowMin + random.nextFloat() * SnowMax;

        // Scale lies in [0, 0.2); anything at or below 0.01 becomes 0.1 so the flake stays
        // visible.
        float scaleFactor = random.nextFloat() * 0.2f;
        if (scaleFactor <= 0.01) {
            scaleFactor = 0.1f;
        }

        // Example: a 120×80 source at scale 0.15 becomes 18×12, because the int casts truncate.
        width = (int) (bitmap.getWidth() * scaleFactor);
        height = (int) (bitmap.getHeight() * scaleFactor);
        // A small source can still truncate to 0, and createScaledBitmap rejects zero sizes, so
        // this falls back to a quarter of the source.
        if (width == 0 || height == 0) {
            width = bitmap.getWidth() / 4;
            height = bitmap.getHeight() / 4;
        }

        this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        startX = random.nextFloat() * viewWidth;

        x = startX;
        // Starting at minus the scaled height keeps the flake just above the top edge until its
        // first falling frame.
        y = -this.bitmap.getHeight();

        // The flake counts as off screen only after its whole height has passed the bottom edge.
        resetY = viewHeight + this.bitmap.getHeight();

        step = 8;

        touched = false;

        // drift lies in (-7, 0], so horizontal motion is leftward or none.
        drift = random.nextFloat() * -7;

        if (drift >= 1.5) {
            drift -= 3;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        // bitmap.getWidth() / 2 is integer division, so a 15-pixel flake is drawn 7 pixels right
        // of x, not 7.5.
        float drawX = x + (bitmap.getWidth() / 2);
        float drawY = y + (bitmap.getHeight() / 2);

        canvas.drawBitmap(bitmap, drawX, drawY, null);
    }

    /**
     * true moves down and reappears above the top; false moves up and reappears below the bottom.
     * Both wraps return x to startX.
     */
    public void setMoving(boolean falling) {
        if (falling) {
            y += speed;
            x += drift;
            if (y >= resetY) {
                y = -bitmap.getHeight();
                x = startX;
            }
        } else {
            y -= speed;
            x += drift;
            // Rising mirrors falling: once fully above the top, the flake reappears at resetY,
            // below the bottom edge.
            if (y <= -bitmap.getHeight()) {
                y = resetY;
                x = startX;
            }
        }
    }

    public void update(float touchX, float touchY) {
        float bitmapCenterX = x + (bitmap.getWidth() / 2.0f);
        float bitmapCenterY = y + (bitmap.getHeight() / 2.0f);

        // Each axis moves away from the touch: left if the centre is left of it, up if the centre
        // is above it.
        if (bitmapCenterX <= touchX) {
            x -= step;
            if (bitmapCenterY <= touchY) {
                y -= step;
            } else {
                y += step;
            }
        } else {
            x += step;
            if (bitmapCenterY <= touchY) {
                y -= step;
            } else {
                y += step;
            }
        }

        // The step shrinks 10% per call (8, 7.2, 6.48, …) and drops under 1 on the 20th call,
        // which restores 8 and clears touched.
        step *= 0.9;

        if (step < 1) {
            step = 8;
            touched = false;
        }
    }

    /**
     * getX and getY return the position before the draw offset; draw adds half the bitmap size to
     * both.
     */
    public float getY() {
        return y;
    }

    public float getX() {
        return x;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Within this class, touched only becomes true here.
     */
    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public boolean isTouched() {
        return touched;
    }
}
