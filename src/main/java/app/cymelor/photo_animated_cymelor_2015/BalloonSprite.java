/*
 * Moves one half-size balloon bitmap on each update. While rising it keeps a fixed sideways drift
 * and reappears at the bottom. Once setTouched(true) marks it falling, it drops three times faster
 * and decodes its frames in turn. The constructor fixes the random speed, drift, start column and
 * endY, and both wraps use those values. setMoving advances one step and draw paints the current
 * bitmap. Landing clears the falling flag, so the caller must set it again for another fall.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Balloon or bubble that rises with sideways drift. While falling it drops three times faster,
 * cycling frames, then returns to its rising start at the bottom.
 */
public class BalloonSprite {
    /**
     * Source size, read once in the constructor to make the half-size bitmap; later frame swaps
     * don't change it.
     */
    private int width;
    private int height;
    private float x;
    private float y;
    private float speed;
    private float drift;
    private float startX;
    private int endY;
    private Bitmap bitmap;
    private Bitmap originalBitmap;
    private boolean falling;
    Paint paint;
    public int tickCount;
    public int updateCount;
    public int spare;
    int[] frames;
    int frameIndex;
    private int stage;
    Resources resources;
    float speedFactor;

    /**
     * frames holds the drawable ids decoded one per falling update; bitmap becomes the rising
     * image after halving.
     */
    public BalloonSprite(Bitmap bitmap, int[] frames, Resources resources, int viewHeight, int viewWidth, String windDirection, int windSpeedPercent) {
        paint = new Paint();
        tickCount = 0;
        updateCount = 0;
        spare = 0;
        this.resources = resources;
        this.frames = frames;
        frameIndex = 0;
        stage = 1;
        // Bands: 0–20 → 2, 21–40 → 5, 41–60 → 8, 61–80 → 15, 81–100 → 20. A negative value or one
        // over 100 leaves speedFactor at 0.
        if (0 <= windSpeedPercent && windSpeedPercent <= 20) {
            speedFactor = 2.0f;
        } else {
            if (81 <= windSpeedPercent) {
                if (windSpeedPercent <= 100) {
                    speedFactor = 20.0f;
                }
            }
            if (61 <= windSpeedPercent) {
                if (windSpeedPercent <= 80) {
                    speedFactor = 15.0f;
                }
            }
            // This else binds only to the 41 test; the bands don't overlap, so at most one branch
            // assigns.
            if (41 <= windSpeedPercent) {
                if (windSpeedPercent <= 60) {
                    speedFactor = 8.0f;
                }
            } else if (21 <= windSpeedPercent) {
                if (windSpeedPercent <= 40) {
                    speedFactor = 5.0f;
                }
            }
        }
        Random random = new Random();
        float SpeedMin = 1;
        float SpeedMax = 5;
        // speed lies in [1, 6).
        speed = SpeedMin + random.nextFloat() * SpeedMax;
        float scaleFactor = random.nextFloat() * 0.5f;
        if (scaleFactor <= 0.01) {
            scaleFactor = 0.1f;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            width = bitmap.getWidth() / 4;
            height = bitmap.getHeight() / 4;
        }
        // Always half the source size, with integer halving: 101×60 becomes 50×30.
        this.bitmap = Bitmap.createScaledBitmap(bitmap, width / 2, height / 2, true);
        // Kept so the rising image can be restored after falling swaps in frame bitmaps.
        originalBitmap = this.bitmap;
        // startX lies in [0, viewWidth). Every wrap and every landing returns x here, which undoes
        // the drift built up during a pass.
        startX = random.nextFloat() * viewWidth;
        x = startX;
        // The balloon starts fully above the top edge, so the first rising update already passes
        // the wrap test and moves it to endY at the bottom.
        y = -this.bitmap.getHeight();
        // endY is both where a rising balloon reappears and where a falling one stops.
        endY = viewHeight + this.bitmap.getHeight();
        falling = false;
        // drift starts in [0, 3); values from 1.5 up shift down by 3, giving [-1.5, 1.5).
        drift = random.nextFloat() * 3;
        if (drift >= 1.5) {
            drift -= 3;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        // Uses the balloon's own paint; the paint argument is not used.
        canvas.drawBitmap(bitmap, x, y, this.paint);
    }

    /**
     * With pause true nothing changes, not even updateCount.
     */
    public void setMoving(boolean pause) {
        if (!pause) {
            updateCount++;
            if (!this.falling) {
                this.y -= this.speed;
                this.x += this.drift;
                // The balloon wraps once it is wholly above the top edge. Example: a 40 px tall
                // image wraps when y reaches -40 or less, then restarts at endY, which is
                // viewHeight + 40.
                if (this.y <= (-this.bitmap.getHeight())) {
                    this.y = this.endY;
                    this.x = this.startX;
                }
            } else if (this.falling) {
                // Example: speed 2 gives 6 px per falling update.
                this.y += this.speed * 3.0f;
                // A new frame is decoded on every falling update. frames must be non-empty, or the
                // index throws.
                this.bitmap = BitmapFactory.decodeResource(this.resources, this.frames[this.frameIndex]);
                this.frameIndex++;
                if (this.frameIndex >= this.frames.length) {
                    this.frameIndex = 0;
                }
                // Landing snaps to endY and restores the rising state, so the next update starts
                // rising from the bottom.
                if (this.y >= this.endY) {
                    this.y = this.endY;
                    this.x = this.startX;
                    this.bitmap = this.originalBitmap;
                    this.stage = 1;
                    this.falling = false;
                }
            }
        }
    }

    /**
     * Touched and falling are one flag here: true means the balloon is in its falling phase.
     */
    public boolean isTouched() {
        return this.falling;
    }

    public void setTouched(boolean falling) {
        this.falling = falling;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public float getY() {
        return this.y;
    }

    public float getX() {
        return this.x;
    }
}
