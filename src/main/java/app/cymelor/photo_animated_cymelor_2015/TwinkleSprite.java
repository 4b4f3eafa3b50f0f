/*
 * Scales a bitmap to a random size and places it at a random x just above the screen. Each
 * setMoving call then moves it by a per-instance speed and drift, and update pushes it away from a
 * touch point. Every move ends in updateAlpha, which writes 255 or 0 into the static paint from
 * the current x. draw always paints with that static paint, so a sprite is drawn with the alpha
 * left by whichever instance moved last.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Sprite that moves right with vertical drift while the shared paint's alpha switches between 255
 * and 0 by x.
 */
public class TwinkleSprite {
    /**
     * Last value given to setMoving; updateAlpha reads it to choose between its two band tables.
     */
    private boolean forward;
    float fadeRange;
    /**
     * Cleared by the constructor and each time update's push step runs out; read through
     * isTouched.
     */
    private boolean touched;


    private int width;
    private int height;
    private float x;
    private float y;

    private float speedX;

    /**
     * Distance in pixels of the next push in update, on both axes; it starts at 8 and shrinks with
     * each push.
     */
    private float step;
    /**
     * Added to y on every setMoving call, so the sprite slants up or down as it moves right.
     */
    private float drift;
    /**
     * Random starting x, also written into y when setMoving wraps the sprite.
     */
    private float startX;

    /**
     * Screen height plus the scaled bitmap's height; setMoving compares x, not y, with it.
     */
    private int endY;
    private int fadeEnd;

    private Bitmap bitmap;
    /**
     * Static, so every TwinkleSprite draws with one alpha; whichever instance last called setAlpha
     * decides it for all.
     */
    static Paint paint = new Paint();


    public TwinkleSprite(Bitmap bitmap, int screenWidth, int screenHeight, int alphaPerDropPercent) {
        Random r = new Random();
        // Bands: 0–20 → 20, 21–40 → 40, 41–60 → 60, 61–80 → 80, 81–100 → 100. Out-of-range values
        // leave fadeRange at 0.
        if (0 <= alphaPerDropPercent && alphaPerDropPercent <= 20) {
            fadeRange = 20;
        } else {
            // The three range checks below are separate ifs, yet each band's upper bound lets at
            // most one set fadeRange: 90 passes only the 81–100 pair, and 30 reaches the 21–40
            // branch only because 41 ≤ 30 fails.
            if (81 <= alphaPerDropPercent) {
                if (alphaPerDropPercent <= 100) {
                    fadeRange = 100;
                }
            }
            if (61 <= alphaPerDropPercent) {
                if (alphaPerDropPercent <= 80) {
                    fadeRange = 80;
                }
            }
            if (41 <= alphaPerDropPercent) {
                if (alphaPerDropPercent <= 60) {
                    fadeRange = 60;
                }
            } else if (21 <= alphaPerDropPercent) {
                if (alphaPerDropPercent <= 40) {
                    fadeRange = 40;
                }
            }
        }
        float SpeedMin = 1;
        float SpeedMax = 1;
        // speedX lies in [1, 2).
        speedX = SpeedMin + r.nextFloat() * SpeedMax;
        // scaleFactor lies in [0, 0.4); anything at or below 0.01 becomes 0.1, so a 200-pixel-wide
        // source ends more than 2 and under 80 pixels wide, or 20 in the replaced case.
        float scaleFactor = r.nextFloat() * 0.4f;
        if (scaleFactor <= 0.01) {
            scaleFactor = 0.1f;
        }
        width = (int) (bitmap.getWidth() * scaleFactor);
        height = (int) (bitmap.getHeight() * scaleFactor);
        // Truncation gives 0 for a small source, for example 0.1 of a 9-pixel width; the quarter
        // size then replaces both sides.
        if (width == 0 || height == 0) {
            width = bitmap.getWidth() / 4;
            height = bitmap.getHeight() / 4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        startX = r.nextFloat() * screenWidth;

        x = startX;
        y = -this.bitmap.getHeight();

        endY = screenHeight + this.bitmap.getHeight();

        // The alpha bands are fractions of fadeEnd, the screen width plus the bitmap width.
        fadeEnd = screenWidth + this.bitmap.getWidth();

        step = 8;

        touched = false;

        // drift starts in [0, 4); values from 1 up shift down by 3, giving [-2, 1).
        drift = r.nextFloat() * 4;
        if (drift >= 1) {
            drift -= 3;
        }
        // Resets the shared alpha for every instance, not only this one.
        paint.setAlpha(255);
    }

    public boolean isTouched() {
        return touched;
    }

    /**
     * Same push-away rule as Snowflake, with alpha recomputed after each move. The step resets
     * after 20 calls.
     */
    public void update(float touchX, float touchY) {
        float bitmapCenterX = x + (bitmap.getWidth() / 2.0f);
        float bitmapCenterY = y + (bitmap.getHeight() / 2.0f);

        // A centre left of or on the touch moves left, one above or on it moves up, so the sprite
        // steps diagonally away: centre (100, 100) with a touch at (150, 50) goes 8 left and 8
        // down.
        if (bitmapCenterX <= touchX) {
            x -= step;
            if (bitmapCenterY <= touchY) {
                y -= step;
                updateAlpha();
            } else {
                y += step;
                updateAlpha();
            }
        } else {
            x += step;
            if (bitmapCenterY <= touchY) {
                y -= step;
                updateAlpha();
            } else {
                y += step;
                updateAlpha();
            }
        }

        // Compound assignment narrows the product back to float; 8 × 0.9^20 ≈ 0.97 is the first
        // value under 1.
        step *= 0.9;

        if (step < 1) {
            step = 8;
            touched = false;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        // The class name selects the static paint, since the parameter of the same name shadows it
        // and is not used here.
        canvas.drawBitmap(bitmap, x, y, TwinkleSprite.paint);
    }

    public void setMoving(boolean forward) {
        // Stored so updateAlpha() and later update(float, float) calls pick their direction from the last
        // update.
        this.forward = forward;
        x += speedX;
        y += drift;
        updateAlpha();
        // With a 1920-high screen and a 40-pixel bitmap, x wraps at 1960: it becomes -40 and y
        // takes startX.
        if (x >= endY) {
            x = -bitmap.getHeight();
            y = startX;
        }
    }

    // Switches the shared paint's alpha according to the horizontal position.
    public void updateAlpha(){
        // Tests run in order and the first match wins. With forward set, any x up to fadeEnd gets
        // 255.
        if (forward) {
            if (x <= fadeEnd) {
                paint.setAlpha(255);
            } else if (x > fadeEnd / 2 && x <= (2 * fadeEnd) / 3) {
                paint.setAlpha(0);
            } else if (x > (2 * fadeEnd) / 3 && x <= (3 * fadeEnd) / 4) {
                paint.setAlpha(255);
            } else if (x > (3 * fadeEnd) / 4 && x <= (4 * fadeEnd) / 5) {
                paint.setAlpha(0);
            } else if (x > (4 * fadeEnd) / 5 && x <= (5 * fadeEnd) / 6) {
                paint.setAlpha(255);
            } else if (x > (5 * fadeEnd) / 6 && x <= (5 * fadeEnd) / 7) {
                paint.setAlpha(0);
            } else if (x > (6 * fadeEnd) / 7 && x <= (5 * fadeEnd) / 8) {
                paint.setAlpha(255);
            } else if (x > (7 * fadeEnd) / 8 && x <= (5 * fadeEnd) / 9) {
                paint.setAlpha(0);
            } else if (x > (8 * fadeEnd) / 8 && x <= (5 * fadeEnd) / 10) {
                paint.setAlpha(255);
            } else {
                paint.setAlpha(255);
            }
        } else {
            // With integer division and fadeEnd = 1200: x ≥ 1200 → 0, [400, 600) → 255, [300, 400)
            // → 0, [240, 300) → 255, [200, 240) → 0, [171, 200) → 255, [150, 171) → 0, [133, 150)
            // → 255, [120, 133) → 0. Everything else, including [600, 1200), gets 255.
            if (x >= fadeEnd) {
                paint.setAlpha(0);
            } else if (x < fadeEnd / 2 && x >= fadeEnd / 3) {
                paint.setAlpha(255);
            } else if (x < fadeEnd / 3 && x >= fadeEnd / 4) {
                paint.setAlpha(0);
            } else if (x < fadeEnd / 4 && x >= fadeEnd / 5) {
                paint.setAlpha(255);
            } else if (x < fadeEnd / 5 && x >= fadeEnd / 6) {
                paint.setAlpha(0);
            } else if (x < fadeEnd / 6 && x >= fadeEnd / 7) {
                paint.setAlpha(255);
            } else if (x < fadeEnd / 7 && x >= fadeEnd / 8) {
                paint.setAlpha(0);
            } else if (x < fadeEnd / 8 && x >= fadeEnd / 9) {
                paint.setAlpha(255);
            } else if (x < fadeEnd / 9 && x >= fadeEnd / 10) {
                paint.setAlpha(0);
            } else {
                paint.setAlpha(255);
            }
        }
    }
}
