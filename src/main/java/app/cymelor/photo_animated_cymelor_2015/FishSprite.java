/*
 * Scrolls one layer rightward and draws the current r drawable at x; the shared frame index
 * advances once per update through ten frames. Start positions and wrapX come from halved copies
 * of the first frames. After that, draw swaps in full-size decodes on every call. x2 tracks a
 * second position that moves the same way.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Mirror of BirdSprite: scrolls right 2.5 px per update.
 */
public class FishSprite {
    private Bitmap currentRb;
    private Bitmap currentR;

    private float y;
    private float x;
    private float x2;

    private int wrapX;

    private float spacing;
    private float speed;

    Resources resources;
    static Paint paint = new Paint();
    public int ticks = 0;
    public int layerIndex = 0;
    int[] rbFrames;
    int[] frames;
    int[] altFrames = new int[0];
    int[] altFrames2;
    int phase = 0;
    public int frame = 0;

    public FishSprite(Resources r, int viewHeight, int viewWidth) {
        rbFrames = new int[0];
        frames = new int[0];
        altFrames = new int[0];
        altFrames2 = new int[0];

        resources = r;
        // rbFrames holds the r drawables and frames holds the rb ones; draw() uses rbFrames, so r1
        // to r10 are what appears.
        rbFrames = new int[]{R.drawable.r1, R.drawable.r2, R.drawable.r3, R.drawable.r4, R.drawable.r5,
                R.drawable.r6, R.drawable.r7, R.drawable.r8, R.drawable.r9, R.drawable.r10};
        frames = new int[]{R.drawable.rb1, R.drawable.rb2, R.drawable.rb3, R.drawable.rb4, R.drawable.rb5,
                R.drawable.rb6, R.drawable.rb7, R.drawable.rb8, R.drawable.rb9, R.drawable.rb10};

        currentRb = BitmapFactory.decodeResource(r, rbFrames[0]);
        currentR = BitmapFactory.decodeResource(r, frames[0]);
        Random r1 = new Random();
        speed = 2.5f;
        currentRb = Bitmap.createScaledBitmap(currentRb, currentRb.getWidth() / 2, currentRb.getHeight() / 2, true);
        currentR = Bitmap.createScaledBitmap(currentR, currentR.getWidth() / 2, currentR.getHeight() / 2, true);
        spacing = (float) (viewHeight * 1.5);
        // y lies in [0, viewHeight / 2).
        y = r1.nextFloat() * viewHeight / 2;
        // Starts one halved width past the left edge.
        x = -currentRb.getWidth();
        // x2 starts two halved widths of the rb frame left of the edge.
        x2 = -currentR.getWidth() * 2;
        // Same wrap rule as the left layer: halved width plus view height.
        wrapX = currentRb.getWidth() + viewHeight;
    }

    public void draw(Canvas canvas, Paint paint) {
        // Full-size decodes replace the halved bitmaps on every draw, so the wrap in update() uses
        // full widths afterwards.
        currentRb = BitmapFactory.decodeResource(resources, rbFrames[frame]);
        currentR = BitmapFactory.decodeResource(resources, frames[frame]);
        canvas.drawBitmap(currentRb, x, y, null);
    }

    public void setMoving(boolean isRain) {
        x += speed;
        // Example: a halved width of 100 on a 1920 px view gives wrapX 2020, so x travels from
        // -100 to 2020 in 848 updates at 2.5 px each.
        if (x >= wrapX) {
            // Restarts five widths left of the edge, farther out than its first position.
            x = -currentRb.getWidth() * 5;
        }

        x2 += speed;
        if (x2 >= wrapX) {
            // x2 restarts two currentR widths left of the edge, the same offset as its start, but
            // measured on full-size bitmaps once draw has run.
            x2 = -currentR.getWidth() * 2;
        }

        // ticks only grows, so frame changes on every update and the ten frames cycle every ten
        // updates.
        ticks++;
        if (ticks > 0) {
            frame++;
            // frame wraps at the length of both frame arrays.
            if (frame >= rbFrames.length) {
                frame = 0;
            }
        }
    }
}
