/*
 * Moves a randomly shrunk bitmap upward with a constant sideways drift. Once it has risen fully
 * above the top, it wraps back to startX below the bottom. setMoving advances it one frame and
 * then recomputes alpha from x; update(x, y) pushes it away from a point with a step that decays
 * across calls and also recomputes alpha. All instances draw through the one static Paint, so the
 * alpha left by whichever sprite updated last applies to every sprite drawn after it.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Sprite that rises up the wallpaper with a sideways drift and wraps to resetY. The static Paint
 * is shared by every instance.
 */
public class SparkleSprite {

    float opacity;
    private float x;
    private float y;
    /**
     * Shared by every sprite; each constructor resets its alpha to 255.
     */
    static Paint paint = new Paint();
    /**
     * reversed is the last direction passed to setMoving, and it only affects updateAlpha.
     */
    private boolean reversed;
    private Bitmap bitmap;
    private float ySpeed;
    private float xSpeed;
    /**
     * bounceStrength is the current push distance in pixels: 8 at the start, multiplied by 0.9 on
     * each update call.
     */
    private float bounceStrength;
    private boolean touched;
    private float startX;
    /**
     * resetY is the y a sprite restarts at after rising off the top: the scaled height plus the
     * width argument.
     */
    private int resetY;
    private int scaledWidth;
    private int scaledHeight;

    public SparkleSprite(Bitmap bitmap, int width, int height, int percentage) {
        Random random = new Random();

        // Opacity buckets of 20 up to 100 follow percentage 0..100; outside that range opacity
        // stays 0.
        if (0 <= percentage && percentage <= 20)
            opacity = 20;
        else if (81 <= percentage && percentage <= 100)
            opacity = 100;
        else if (61 <= percentage && percentage <= 80)
            opacity = 80;
        else if (41 <= percentage && percentage <= 60)
            opacity = 60;
        else if (21 <= percentage && percentage <= 40)
            opacity = 40;

        // ySpeed falls in [1, 3) pixels per update and is subtracted from y, so the sprite moves
        // up.
        ySpeed = 1 + random.nextFloat() * 2;
        // scale is in [0, 0.4) and is raised to 0.1 at or below 0.01. A zero side falls back to a
        // quarter of the source, which is still 0 under 4 pixels.
        float scale = random.nextFloat() * 0.4f;
        if (scale <= 0.01) {
            scale = 0.1f;
        }
        // Example: a 200×100 source at scale 0.25 gives 50×25.
        scaledWidth = (int) (bitmap.getWidth() * scale);
        scaledHeight = (int) (scale * bitmap.getHeight());
        if (scaledWidth == 0 || scaledHeight == 0){
            scaledWidth = bitmap.getWidth()/4;
            scaledHeight = bitmap.getHeight()/4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        // startX is drawn from [0, height), where height is the constructor's third argument.
        startX = random.nextFloat() * height;
        x = startX;
        // y starts exactly at the wrap threshold, so the first update already moves the sprite to
        // (startX, resetY).
        y = -this.bitmap.getHeight();
        // Example: width 1080 and a 30-pixel scaled height give resetY 1110.
        resetY = this.bitmap.getHeight() + width;
        this.bounceStrength = 8;
        this.touched = false;
        // xSpeed ends in [-2, 1): 2.5 becomes -0.5, while 0.7 stays. Negative values drift left.
        xSpeed = random.nextFloat() * 4;
        if (xSpeed >= 1) {
            xSpeed -= 3;
        }
        // Resetting the shared alpha here affects every instance, not just this one.
        this.paint.setAlpha(255);
    }

    // Pushes the bitmap away from the given point with a decaying step.
    public void update(float x1, float y1) {

        // A centre exactly on x1 or y1 is pushed left or up. The step shrinks 10% per call from 8
        // and restarts at 8 on the 20th call.
        float bitmapCenterX = (this.x) + (this.bitmap.getWidth() / 2.0f);
        float bitmapCenterY = (this.y) + (this.bitmap.getHeight() / 2.0f);

        // updateAlpha follows each push so the shared alpha matches the new x.
        if (bitmapCenterX <= x1) {
            this.x -= this.bounceStrength;
            if (bitmapCenterY <= y1) {
                this.y -= this.bounceStrength;
                updateAlpha();
            } else {
                this.y += this.bounceStrength;
                updateAlpha();
            }
        } else {
            this.x += this.bounceStrength;
            if (bitmapCenterY <= y1) {
                this.y -= this.bounceStrength;
                updateAlpha();
            } else {
                this.y += this.bounceStrength;
                updateAlpha();
            }
        }

        this.bounceStrength *= 0.90;

        if (this.bounceStrength < 1) {
            this.bounceStrength = 8;
            this.touched = false;
        }
    }

    /**
     * p is ignored; drawing uses the shared static paint.
     */
    public void draw(Canvas c, Paint p) {
        c.drawBitmap(bitmap, x, y, paint);
    }

    /**
     * reverse must be stored before updateAlpha reads it.
     */
    public void setMoving(boolean reverse) {
        reversed = reverse;
        // Movement is always upward; reverse only picks which alpha bands updateAlpha applies.
        y -= ySpeed;
        x += xSpeed;
        updateAlpha();
        // Example: a 30-pixel sprite wraps once y reaches -30, then restarts at resetY and startX.
        if (y <= -bitmap.getHeight()) {
            y = resetY;
            x = startX;

        }
    }

    public boolean isTouched() {
        return this.touched;
    }

    /**
     * Only x selects the band, and the result goes to the shared paint. In the non-reversed bands,
     * x from resetY / 2 up to resetY, and x below resetY / 10, reach the final else and show at
     * 255; with resetY 1180 that is [590, 1180) and below 118.
     */
    public void updateAlpha() {
        if (reversed) {
            if (this.x <= resetY)
                paint.setAlpha(255);
            else if (this.x > resetY / 2 && this.x <= resetY * 2 / 3)
                paint.setAlpha(0);
            else if (this.x > resetY * 2 / 3 && this.x <= resetY * 3 / 4)
                paint.setAlpha(255);
            else if (this.x > resetY * 3 / 4 && this.x <= resetY * 4 / 5)
                paint.setAlpha(0);
            else if (this.x > resetY * 4 / 5 && this.x <= resetY * 5 / 6)
                paint.setAlpha(255);
            else if (this.x > resetY * 5 / 6 && this.x <= resetY * 5 / 7)
                paint.setAlpha(0);
            else if (this.x > resetY * 6 / 7 && this.x <= resetY * 5 / 8)
                paint.setAlpha(255);
            else if (this.x > resetY * 7 / 8 && this.x <= resetY * 5 / 9)
                paint.setAlpha(0);
            else
                paint.setAlpha(255);
        } else {
            // The bands compare x against fractions of resetY using integer division. Example:
            // resetY 1180 hides x in [393, 590), shows [295, 393) and hides [236, 295), continuing
            // down to 118.
            if (this.x >= resetY)
                paint.setAlpha(255);
            else if (this.x < resetY / 2 && this.x >= resetY / 3)
                paint.setAlpha(0);
            else if (this.x < resetY / 3 && this.x >= resetY / 4)
                paint.setAlpha(255);
            else if (this.x < resetY / 4 && this.x >= resetY / 5)
                paint.setAlpha(0);
            else if (this.x < resetY / 5 && this.x >= resetY / 6)
                paint.setAlpha(255);
            else if (this.x < resetY / 6 && this.x >= resetY / 7)
                paint.setAlpha(0);
            else if (this.x < resetY / 7 && this.x >= resetY / 8)
                paint.setAlpha(255);
            else if (this.x < resetY / 8 && this.x >= resetY / 9)
                paint.setAlpha(0);
            else if (this.x < resetY / 9 && this.x >= resetY / 10)
                paint.setAlpha(255);
            else
                paint.setAlpha(255);
        }
    }
}
