/*
 * Drives one drop sprite through a short frame sequence loaded from drawable resources. When
 * falling, each setMoving call moves it down by fallSpeed, advances frameCounter and, every few
 * calls, the frame index; once the drop passes bottomY it goes back to startY on frame 0. When
 * rising, it just moves up and wraps to bottomY. draw decodes the current frame's resource on each
 * call, so frameIndex alone decides what is shown. update(x, y) nudges the drop away from a point
 * with a decaying step and recomputes the shared static Paint's alpha from y.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Animated drop that either rises and wraps, or falls through seven frames and restarts at startY.
 * The static Paint is shared by all instances.
 */
public class SplashRain {

    private float x;
    private float y;
    Resources resources;
    /**
     * frameIds holds the drawable resource ids, indexed by frameIndex.
     */
    int[] frameIds;
    static Paint paint = new Paint();
    public int frameCounter = 0;
    /**
     * Within this class, frameIndex starts at 0, is raised only by setMoving with a cap of 6, and
     * is reset to 0 on restart.
     */
    int frameIndex = 0;
    private boolean falling;
    /**
     * A scaled copy of frame 0 at its own size; within this class only its dimensions are read,
     * for the wrap points and the centre in update.
     */
    private Bitmap bitmap;
    private float fallSpeed;
    private float bounceStrength;
    private boolean touched;
    /**
     * startY is the y every falling lap restarts at, drawn once from [0, height).
     */
    private float startY;
    /**
     * bottomY is the falling limit and the rising restart point: the frame 0 height plus the
     * height argument. Example: height 1136 and a 64-pixel frame give 1200.
     */
    private int bottomY;
    private float startX;
    private float drift;

    public SplashRain(Resources resources, int width, int height, String level) {
        this.resources = resources;
        // level must be "0". Any other value leaves frameIds null, and the decode below throws.
        if (level.equals("0")) {
            // The last frame is listed twice, so index 6, where setMoving clamps, stays inside the
            // array.
            frameIds = new int[]{
                    R.drawable.red_drop1,
                    R.drawable.red_drop2,
                    R.drawable.red_drop3,
                    R.drawable.red_drop4,
                    R.drawable.red_drop5,
                    R.drawable.red_drop6,
                    R.drawable.red_drop6
            };
        }
        // frameIndex is still 0 here, so this decodes the first frame.
        Bitmap tempBitmap = BitmapFactory.decodeResource(resources, frameIds[getFrameIndex()]);

        Random random = new Random();
        // fallSpeed falls in [1, 2) pixels per update.
        fallSpeed = 1 + random.nextFloat() * 1;
        // The bitmap keeps the decoded size of frame 0. Its height sets bottomY and the upward
        // wrap point.
        this.bitmap = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), true);
        // startX lies in [1, width + 1).
        startX = random.nextFloat() * width + 1;
        x = startX;
        startY = random.nextFloat() * height;
        y = startY;
        bottomY = this.bitmap.getHeight() + height;
        this.bounceStrength = 8;
        this.touched = false;
        // drift ends in [-1.5, 1.5); for example, 2.0 becomes -1.0.
        drift = random.nextFloat() * 3;
        if (drift >= 1.5) {
            drift -= 3;
        }
        // Every instance shares this paint, so constructing one resets the alpha for all of them.
        this.paint.setAlpha(255);
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int index) {
        this.frameIndex = index;
    }

    // Pushes the drop away from the given point with a decaying step.
    public void update(float x1, float y1) {

        // A centre exactly on x1 or y1 is pushed left or up. The step shrinks 10% per call from 8
        // and restarts at 8 on the 20th call.
        float bitmapCenterX = this.x + (this.bitmap.getWidth() / 2.0f);
        float bitmapCenterY = this.y + (this.bitmap.getHeight() / 2.0f);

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
     * Decodes the current frame on every call, so the image follows frameIndex. With a null paint,
     * neither p nor the shared alpha is applied.
     */
    public void draw(Canvas c, Paint p) {
        c.drawBitmap(BitmapFactory.decodeResource(resources, frameIds[getFrameIndex()]), x, y, null);
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public float getX() {
        return x;
    }

    public void setMoving(boolean isFalling) {
        falling = isFalling;
        // When rising, the drop reappears at bottomY once it is fully above the top edge.
        if (!falling) {
            y -= fallSpeed;
            if (y <= -bitmap.getHeight()) {
                y = bottomY;
            }
        } else {
            y += fallSpeed;
            // frameCounter grows by 2 per call, so the first frame change comes on the 4th falling
            // call and then every 3rd call.
            if (frameCounter > 5) {
                setFrameIndex(getFrameIndex() + 1);
                // Worked count: frame 1 comes on call 4, then frames 2, 3, 4, 5 and 6 on calls 7,
                // 10, 13, 16 and 19. From then on the index stays at 6 until the drop restarts.
                if (getFrameIndex() >= 6){
                    setFrameIndex(6);
                }
                frameCounter = 0;
            }
            frameCounter += 2;
            // frameCounter is not reset on restart, so the next frame change may come early.
            if (y >= bottomY) {
                // A restart puts the drop back at startY, not at the top edge, and on frame 0.
                y = startY;
                setFrameIndex(0);
            }
        }
    }

    public float getY() {
        return y;
    }

    public boolean isTouched() {
        return this.touched;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }


    /**
     * Within this class only update calls this, so the shared alpha changes only when the drop is
     * pushed. A negative y falls in the first band and gets 25.
     */
    public void updateAlpha() {
        // Alpha grows with y in bands of bottomY using integer division. Example: bottomY 1200
        // gives 25 up to 600, 50 up to 800, 75 up to 900, 100 up to 960, 125 up to 1000, 150 up
        // to 1028, 190 up to 1050, 225 up to 1066, and 0 beyond.
        if (this.y <= bottomY / 2)
            paint.setAlpha(25);

        else if (this.y > bottomY / 2 && this.y <= bottomY * 2 / 3)
            paint.setAlpha(50);

        else if (this.y > bottomY * 2 / 3 && this.y <= bottomY * 3 / 4)
            paint.setAlpha(75);

        else if (this.y > bottomY * 3 / 4 && this.y <= bottomY * 4 / 5)
            paint.setAlpha(100);

        else if (this.y > bottomY * 4 / 5 && this.y <= bottomY * 5 / 6)
            paint.setAlpha(125);

        else if (this.y > bottomY * 5 / 6 && this.y <= bottomY * 6 / 7)
            paint.setAlpha(150);

        else if (this.y > bottomY * 6 / 7 && this.y <= bottomY * 7 / 8)
            paint.setAlpha(190);

        else if (this.y > bottomY * 7 / 8 && this.y <= bottomY * 8 / 9)
            paint.setAlpha(225);

        else
            paint.setAlpha(0);
    }
}
