/*
 * Animates one sprite that enters from the left on the bottom edge. Each update moves it right 3
 * px and up 0.5 px and advances one of ten frames. It restarts at the left once x reaches the view
 * width. The first decoded frame fixes the size used for placement, the wrap and the touch test,
 * while draw decodes the current frame on each call. update(float, float) nudges the sprite on a
 * touch, using a step that decays from 8.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Mirror of Dragonfly: cycles the ten r drawables while moving right and up, jumping back once it
 * passes the right edge. It keeps to the bottom of the screen, below the dragonfly's path, so the
 * two never cover each other.
 */
public class Butterfly {
    public int frameIndex = 0;
    Resources resources;
    private Bitmap frame;
    private float speedX;
    private float startY;
    private float x;
    private float y;
    private int limitX;

    private boolean touched;

    private float step;

    private float driftY;
    int[] frames;

    public Butterfly(Resources r, Resources altResources, int viewWidth, int viewHeight) {
        resources = r;

        frames = new int[]{R.drawable.r1, R.drawable.r2, R.drawable.r3, R.drawable.r4, R.drawable.r5,
                R.drawable.r6, R.drawable.r7, R.drawable.r8, R.drawable.r9, R.drawable.r10};

        // The first frame sizes the sprite; draw() decodes its own frames.
        frame = BitmapFactory.decodeResource(r, frames[0]);

        speedX = 3;

        // Starts just past the left edge, resting on the bottom edge.
        startY = viewHeight - frame.getHeight();
        // Example: a 120 px wide frame starts at x = -120. On a 1080 px view it wraps after 400
        // updates (1200 px at 3 px each), by which time it has risen 200 px.
        x = -frame.getWidth();
        y = startY;

        limitX = viewWidth;

        step = 8;
        touched = false;

        // Rises half a pixel for every 3 px it moves right.
        driftY = 0.5f;
    }

    // Decodes the current animation frame on every draw.
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(BitmapFactory.decodeResource(resources, frames[frameIndex]), x, y, null);
    }

    public void setMoving(boolean isRain) {
        x += speedX;
        y -= driftY;
        if (x >= limitX) {
            x = -frame.getWidth();
            y = startY;
        }

        frameIndex++;
        // frameIndex advances once per update and wraps at the length of frames.
        if (frameIndex >= frames.length) {
            frameIndex = 0;
        }
    }

    /**
     * Only a touch at or left of the point one third into the bitmap moves the sprite; otherwise
     * step just decays, resetting after 20 calls.
     */
    public void update(float touchX, float touchY) {
        float thirdX = x + (frame.getWidth() / 3.0f);
        float thirdY = y + (frame.getHeight() / 3.0f);

        if (thirdX >= touchX) {
            x += step;
            // A touch at or below the third point moves the sprite up by step; a touch above it
            // moves the sprite down.
            if (thirdY <= touchY) {
                y -= step;
            } else {
                y += step;
            }
        }

        // 8 × 0.9^20 is about 0.97, which is why the 20th call falls under 1.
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
