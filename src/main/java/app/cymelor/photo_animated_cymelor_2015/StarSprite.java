/*
 * Moves a randomly shrunk bitmap leftward by xSpeed and vertically by ySpeed each frame. Once it
 * is fully past the left edge, it wraps to resetX, past the right side, at height startY.
 * setMoving advances one frame and recomputes alpha from x; update(x, y) pushes the sprite away
 * from a point with a step that decays across calls and also recomputes alpha. draw always uses
 * the static Paint, so the sprite that recomputed alpha last decides how every later sprite is
 * drawn.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Sprite that drifts leftward across the wallpaper and wraps back to resetX. All instances share
 * one static Paint, so an alpha set by one instance applies to every instance drawn after it.
 */
public class StarSprite {

    float opacity;
    private float x;
    private float y;
    static Paint paint = new Paint();
    private boolean reversed;
    private Bitmap bitmap;
    /**
     * screenWidth is the width argument and sets the alpha bands in updateAlpha.
     */
    private int screenWidth;
    private float xSpeed;
    private float ySpeed;
    /**
     * bounceStrength is the push distance in pixels for update: 8 at the start, then multiplied by
     * 0.9 on each call.
     */
    private float bounceStrength;
    private boolean touched;
    /**
     * startY is drawn once from [0, width). It is both the starting distance left of 0 for x and
     * the y every later lap restarts at.
     */
    private float startY;
    /**
     * resetX, where x restarts after a wrap, is the scaled height plus the height argument; height
     * 1920 with a 30-pixel sprite gives 1950.
     */
    private int resetX;
    /**
     * scaledWidth and scaledHeight record the size passed to createScaledBitmap.
     */
    private int scaledWidth;
    private int scaledHeight;

    public StarSprite(Bitmap bitmap, int width, int height, int percentage) {
        Random random = new Random();

        // Maps percentage to an opacity bucket of 20, 40, 60, 80 or 100. A value outside 0..100
        // leaves opacity at 0.
        if (0 <= percentage && percentage <= 20) {
            opacity = 20;
        } else if (81 <= percentage && percentage <= 100) {
            opacity = 100;
        } else if (61 <= percentage && percentage <= 80) {
            opacity = 80;
        } else if (41 <= percentage && percentage <= 60) {
            opacity = 60;
        } else if (21 <= percentage && percentage <= 40) {
            opacity = 40;
        }

        // xSpeed falls in [1, 2) pixels per update.
        xSpeed = random.nextFloat() * 1 + 1;
        // scale is in [0, 0.4), and values up to 0.01 are raised to 0.1. Example: a 200-pixel side
        // at scale 0.25 becomes 50.
        float scale = random.nextFloat() * 0.4f;
        if (scale <= 0.01) {
            scale = 0.1f;
        }
        scaledWidth = (int) (bitmap.getWidth() * scale);
        scaledHeight = (int) (scale * bitmap.getHeight());
        // Truncation can give 0 for tiny sides, and Bitmap.createScaledBitmap rejects 0. The
        // fallback uses a quarter of the source, which is still 0 for sides under 4 pixels.
        if (scaledWidth == 0 || scaledHeight == 0){
            scaledWidth = bitmap.getWidth()/4;
            scaledHeight = bitmap.getHeight()/4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        startY = random.nextFloat() * width;
        // When startY is at least the scaled height, x is already past the wrap point. Example:
        // startY 540 and a 30-pixel sprite put x at -540, below -30, so the first setMoving call
        // sends the sprite to resetX.
        x = -startY;
        // y starts one scaled height below the top edge.
        y = this.bitmap.getHeight();
        resetX = this.bitmap.getHeight() + height;
        this.screenWidth = width;
        this.bounceStrength = 8;
        this.touched = false;
        // ySpeed ends in [-2, 1): 3.5 becomes 0.5, while 0.4 stays. Since update subtracts it from
        // y, a negative value moves the sprite down.
        ySpeed = random.nextFloat() * 4;
        if (ySpeed >= 1) {
            ySpeed -= 3;
        }
        // Resetting the shared alpha here changes it for every existing instance too.
        this.paint.setAlpha(255);
    }

    // Pushes the bitmap away from the given point with a decaying step.
    public void update(float x1, float y1) {

        // A centre exactly on x1 or y1 is pushed left or up. The step starts at 8 and shrinks 10%
        // per call, so it drops below 1 on the 20th call and restarts at 8.
        float bitmapCenterX = (this.x) + (this.bitmap.getWidth() / 2.0f);
        float bitmapCenterY = (this.y) + (this.bitmap.getHeight() / 2.0f);

        // updateAlpha runs after every push so the shared alpha tracks the new x.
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
     * p is ignored; the shared static paint supplies the alpha.
     */
    public void draw(Canvas c, Paint p) {
        c.drawBitmap(bitmap, x, y, paint);
    }

    /**
     * reverse is stored before updateAlpha, which reads it.
     */
    public void setMoving(boolean reverse) {
        reversed = reverse;
        // xSpeed is always positive, so x decreases on every call.
        x -= xSpeed;
        y -= ySpeed;
        updateAlpha();
        // After a wrap, each lap restarts from (resetX, startY), not from the start point set in
        // the constructor.
        if (x <= -bitmap.getHeight()) {
            // Example: a 30-pixel sprite at x -30.5 jumps to resetX, and y goes back to startY.
            x = resetX;
            y = startY;
        }
    }

    public boolean isTouched() {
        return this.touched;
    }

    /**
     * Only x selects the band, compared against fractions of screenWidth. In the non-reversed
     * bands, x from screenWidth / 2 up to screenWidth, and x below screenWidth / 10, reach the
     * final else and show at 255; with screenWidth 1080 that is [540, 1080) and below 108.
     */
    public void updateAlpha() {
        if (reversed) {
            if (this.x <= screenWidth)
                paint.setAlpha(255);
            else if (this.x > screenWidth / 2 && this.x <= screenWidth * 2 / 3)
                paint.setAlpha(0);
            else if (this.x > screenWidth * 2 / 3 && this.x <= screenWidth * 3 / 4)
                paint.setAlpha(255);
            else if (this.x > screenWidth * 3 / 4 && this.x <= screenWidth * 4 / 5)
                paint.setAlpha(0);
            else if (this.x > screenWidth * 4 / 5 && this.x <= screenWidth * 5 / 6)
                paint.setAlpha(255);
            else if (this.x > screenWidth * 5 / 6 && this.x <= screenWidth * 5 / 7)
                paint.setAlpha(0);
            else if (this.x > screenWidth * 6 / 7 && this.x <= screenWidth * 5 / 8)
                paint.setAlpha(255);
            else if (this.x > screenWidth * 7 / 8 && this.x <= screenWidth * 5 / 9)
                paint.setAlpha(0);
            else if (this.x > screenWidth * 8 / 8 && this.x <= screenWidth * 5 / 10)
                paint.setAlpha(255);
            else
                paint.setAlpha(255);
        } else {
            // The bands use integer division. Example with screenWidth 1080: x in [360, 540) is
            // hidden, [270, 360) shown and [216, 270) hidden, alternating down to 108. Outside the
            // bands alpha is 255.
            if (this.x >= screenWidth)
                paint.setAlpha(255);
            else if (this.x < screenWidth / 2 && this.x >= screenWidth / 3)
                paint.setAlpha(0);
            else if (this.x < screenWidth / 3 && this.x >= screenWidth / 4)
                paint.setAlpha(255);
            else if (this.x < screenWidth / 4  && this.x >= screenWidth / 5)
                paint.setAlpha(0);
            else if (this.x < screenWidth / 5 && this.x >= screenWidth / 6)
                paint.setAlpha(255);
            else if (this.x < screenWidth / 6  && this.x >= screenWidth / 7)
                paint.setAlpha(0);
            else if (this.x < screenWidth / 7 && this.x >= screenWidth / 8)
                paint.setAlpha(255);
            else if (this.x < screenWidth / 8 && this.x >= screenWidth / 9)
                paint.setAlpha(0);
            else if (this.x < screenWidth / 9  && this.x >= screenWidth / 10)
                paint.setAlpha(255);
            else
                paint.setAlpha(255);
        }
    }
}
