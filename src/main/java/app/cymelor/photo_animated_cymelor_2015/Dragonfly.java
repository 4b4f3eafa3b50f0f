/*
 * Animates one sprite that moves left 3 px and up 2 px per update, cycles ten l drawables and
 * restarts once it passes the left limit. The constructor decodes one frame only to build
 * scaledBitmap. That bitmap's size drives the start height, the right limit, the wrap test and the
 * touch test. draw decodes the current frame each time and paints it. update(float, float) pushes
 * the sprite on a touch, using a step that decays from 8.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

/**
 * Sprite that cycles the ten l drawables while moving left and up, jumping back once it passes the
 * left edge.
 */
public class Dragonfly {
    /**
     * Index returned by getOffset(); it picks the frame decoded for sizing in the constructor.
     */
    int offset = 0;
    public int frameIndex = 0;
    Resources resources;
    static Paint paint = new Paint();
    private Bitmap scaledBitmap;
    private int frameWidth;
    private int frameHeight;
    private int altWidth;
    private int altHeight;
    private float speedX;
    private float startX;
    private float x;
    private float y;
    private int limitX;
    public int ticks = 0;
    public int spare = 0;
    float scale;

    private boolean touched;

    private float step;

    private float driftY;
    int[] frames;
    Resources altResources;

    public Dragonfly(Resources r, Resources altResources, int viewHeight, int viewWidth) {
        resources = r;
        this.altResources = altResources;

        frames = new int[]{R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4, R.drawable.l5,
                R.drawable.l6, R.drawable.l7, R.drawable.l8, R.drawable.l9, R.drawable.l10};

        // Only the frame at getOffset() is decoded here, to size the sprite; draw() decodes its
        // own frames.
        Bitmap bitmap = BitmapFactory.decodeResource(r, frames[getOffset()]);
        // The same drawable id, decoded from altResources, gives the alt size.
        Bitmap altBitmap = BitmapFactory.decodeResource(altResources, frames[getOffset()]);
        Log.d("bit", Photo_Animated_Service.debugValue + "");

        frameWidth = (int) (bitmap.getWidth() * scale);
        frameHeight = (int) (bitmap.getHeight() * scale);

        altWidth = (int) (altBitmap.getWidth() * scale);
        altHeight = (int) (altBitmap.getHeight() * scale);

        // A size that truncates to zero falls back to a third of the decoded size, so
        // createScaledBitmap never gets zero.
        if (frameWidth == 0 || frameHeight == 0) {
            frameWidth = bitmap.getWidth() / 3;
            frameHeight = bitmap.getHeight() / 3;
        }

        if (altWidth == 0 || altHeight == 0) {
            altWidth = altBitmap.getWidth() / 3;
            altHeight = altBitmap.getHeight() / 3;
        }
        speedX = 3;
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true);

        // startX holds the view height. It sets the starting x, one view height past the left
        // edge, and the y used on wrap.
        startX = viewHeight;

        x = -startX;
        // The sprite starts one scaled height below the top edge.
        y = scaledBitmap.getHeight();

        // Example: a 60 px scaled width on a 1080 px view gives limitX 1140, so a wrap restarts x
        // at 570 through integer division.
        limitX = scaledBitmap.getWidth() + viewWidth;

        step = 8;
        touched = false;

        // driftY ends at 2 (6 minus 4), so each update raises the sprite 2 px.
        driftY = 6;
        if (driftY >= 2) {
            driftY -= 4;
        }
    }


    public int getOffset() {
        return offset;
    }

    // Decodes the current animation frame on every draw.
    public void draw(Canvas canvas, Paint paint) {
        // Drawn 100 px left of x at the decoded size; scaledBitmap is used only for bounds in
        // setMoving() and update(float, float).
        canvas.drawBitmap(BitmapFactory.decodeResource(resources, frames[frameIndex]), x - 100, y, null);
    }

    public void setMoving(boolean isRain) {
        x -= speedX;
        y -= driftY;
        // The wrap compares x with the scaled height, not the width. x starts at minus the view
        // height, so when the view is taller than the scaled bitmap, the very first update wraps
        // the sprite to limitX / 2 with y at the view height.
        if (x <= -scaledBitmap.getHeight()) {
            x = limitX / 2;
            y = startX;
        }

        // ticks only grows, so frameIndex changes on every update and the ten frames cycle every
        // ten updates.
        ticks++;
        if (ticks > 0) {
            frameIndex++;
            // frameIndex advances once per update and wraps at the length of frames.
            if (frameIndex >= frames.length) {
                frameIndex = 0;
            }
        }
    }

    /**
     * Only a touch at or right of the point one third into the bitmap moves the sprite; otherwise
     * step just decays, resetting after 20 calls.
     */
    public void update(float touchX, float touchY) {
        float thirdX = x + (scaledBitmap.getWidth() / 3.0f);
        float thirdY = y + (scaledBitmap.getHeight() / 3.0f);

        if (thirdX <= touchX) {
            x -= step;
            // A touch at or below the third point moves the sprite up by step; a touch above it
            // moves the sprite down.
            if (thirdY <= touchY) {
                y -= step;
            } else {
                y += step;
            }
        }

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
