/*
 * Scrolls one layer leftward and draws the lb drawable for the current frame index, which advances
 * once per update through ten frames. The constructor decodes and halves the first lb and l frames
 * only to set the starting x positions and the wrap threshold. From then on, each draw replaces
 * both bitmaps with full-size decodes of the current frame. x is the drawn position; x2 is a
 * second position that moves the same way.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.Random;

/**
 * Layer that scrolls left 2.5 px per update while cycling the ten lb drawables.
 */
public class BirdSprite {
    private Bitmap currentLb;
    private Bitmap currentL;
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
    int[] lbFrames;
    int[] frames;
    int[] altFrames = new int[0];
    int[] altFrames2;
    int phase = 0;
    public int frame = 0;

    public BirdSprite(Resources r, int viewHeight,
            int viewWidth) {
        lbFrames = new int[0];
        frames = new int[0];
        altFrames = new int[0];
        altFrames2 = new int[0];

        resources = r;
        lbFrames = new int[] {R.drawable.lb1, R.drawable.lb2,
                R.drawable.lb3, R.drawable.lb4, R.drawable.lb5,
                R.drawable.lb6, R.drawable.lb7, R.drawable.lb8,
                R.drawable.lb9, R.drawable.lb10};
        frames = new int[] {R.drawable.l1, R.drawable.l2,
                R.drawable.l3, R.drawable.l4, R.drawable.l5,
                R.drawable.l6, R.drawable.l7, R.drawable.l8,
                R.drawable.l9, R.drawable.l10};
        currentLb = BitmapFactory.decodeResource(r, lbFrames[0]);
        currentL = BitmapFactory.decodeResource(r, frames[0]);

        Log.d("bit", Photo_Animated_Service.debugValue + "");

        Random r1 = new Random();
        speed = 2.5f;
        // These halved copies set the start positions and wrapX. After the first draw() both
        // fields hold full-size decodes, so later wraps in update() use full widths.
        currentLb = Bitmap.createScaledBitmap(currentLb, currentLb.getWidth() / 2, currentLb.getHeight() / 2, true);
        currentL = Bitmap.createScaledBitmap(currentL, currentL.getWidth() / 2, currentL.getHeight() / 2, true);
        spacing = viewHeight;
        // y lies in [0, viewHeight / 2).
        y = r1.nextFloat() * viewHeight/2;
        // Example: a halved lb 100 px wide starts x at 500, five widths right of the left edge; x2
        // starts at three halved l widths.
        x = currentLb.getWidth()*5;
        x2 = currentL.getWidth()*3;
        // Wrap threshold is the halved lb width plus the view height. Example: a 200 px wide lb
        // (100 after halving) on a 1920 px tall view gives wrapX = 2020.
        wrapX = currentLb.getWidth() + viewHeight;
    }

    public void draw(Canvas canvas, Paint paint) {
        // Both frames are decoded on every draw; currentL is kept for the wrap positions in
        // update().
        currentLb = BitmapFactory.decodeResource(resources, lbFrames[frame]);
        currentL = BitmapFactory.decodeResource(resources, frames[frame]);
        canvas.drawBitmap(currentLb, x, y, null);
    }

    public void setMoving(boolean isRain) {
        // The layer moves left by speed, and x restarts once it reaches -wrapX or less.
        x -= speed;
        if (x <= -wrapX) {
            // The restart uses the width of currentL, not currentLb, and currentL is full-size
            // once draw has run.
            x = currentL.getWidth()*5;
        }

        // x2 moves like x but restarts at three widths of currentL instead of five.
        x2 -= speed;
        if (x2 <= -wrapX) {
            x2 =     currentL.getWidth()*3;
        }

        // ticks only grows, so the test holds from the first update and frame changes on every
        // update; the ten frames cycle every ten updates.
        ticks++;
        if (ticks > 0) {
            frame++;
            // frame wraps at the length of both frame arrays.
            if(frame >= lbFrames.length){
                frame = 0;
            }
        }
    }
}
