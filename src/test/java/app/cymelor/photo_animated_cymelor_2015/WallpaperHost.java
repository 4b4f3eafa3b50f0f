/*
 * Acts as both the wallpaper host and the SurfaceHolder. The engine's getSurfaceHolder is
 * overridden to return the host, so each lockCanvas draws into the screen bitmap and each
 * unlockCanvasAndPost adds to frames. Tests build a host, call start() once to run the engine's
 * lifecycle, then alternate run() with count(), sprites() or tap(). The bitmap keeps the last
 * frame drawn, because every lock returns a canvas on that same bitmap. The callback, format and
 * size setters do nothing, since the bitmap's size and format are fixed.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host's part, as Android does for a live wallpaper: creates the service, creates its
 * engine on a surface the size of the display (a bitmap here, since Robolectric attaches no
 * window), and runs the engine's frame loop on the looper's clock.
 */
class WallpaperHost implements SurfaceHolder {
    /**
     * setupService creates the service and runs its onCreate before the engine is built on it.
     */
    final Photo_Animated_Service service = Robolectric.setupService(Photo_Animated_Service.class);
    /**
     * The surface; a test that turns the device puts a new one in.
     */
    Bitmap screen;
    final PhotoLiveWallpaperEngine engine;
    /**
     * Frames the engine has posted.
     */
    int frames;

    WallpaperHost() {
        DisplayMetrics display = service.getResources().getDisplayMetrics();
        // The bitmap is sized from the service's display metrics, so the width and height passed
        // on in start() match the display.
        screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        engine = new PhotoLiveWallpaperEngine(service) {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                // Returns the host, so any canvas the engine locks draws into screen.
                return WallpaperHost.this;
            }
        };
    }

    /**
     * Creates the engine and shows it, in the order Android calls it.
     */
    WallpaperHost start() {
        engine.onCreate(this);
        engine.onSurfaceCreated(this);
        // Passes the bitmap's full size as the surface size.
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
        engine.onVisibilityChanged(true);
        return this;
    }

    /**
     * Lets the frame loop run for ms milliseconds of the looper's clock.
     */
    WallpaperHost run(long ms) {
        // Advances the looper clock by ms and runs every task that falls due, including the frame
        // callbacks the engine posts.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * Pixels of the last frame that have exactly this colour.
     */
    int count(int color) {
        // Matches whole ARGB values exactly, so blended or anti-aliased pixels do not count toward
        // any colour.
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        int n = 0;
        for (int pixel : pixels) {
            if (pixel == color) {
                n++;
            }
        }
        return n;
    }

    /**
     * The sprites in one of the engine's lists, read as they are drawn.
     */
    List<?> sprites(String list) throws ReflectiveOperationException {
        // The field is looked up on PhotoLiveWallpaperEngine, not on the engine's anonymous
        // subclass, which declares no fields of its own.
        Field field = PhotoLiveWallpaperEngine.class.getDeclaredField(list);
        field.setAccessible(true);
        // Returns the engine's own list object, so later frames change what the caller holds.
        return (List<?>) field.get(engine);
    }

    /**
     * A touch at (x, y): the finger goes down and lifts at eventTime.
     */
    void tap(float x, float y, long eventTime) {
        engine.onTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 10 ms after it went down, at the same point.
        engine.onTouchEvent(MotionEvent.obtain(eventTime, eventTime + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void writePng(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the saved file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public Canvas lockCanvas() {
        // A new Canvas each time, but always on the same bitmap, so whatever the engine draws
        // stays in screen after the frame.
        return new Canvas(screen);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // Only posted frames are counted. A lock that returned null and was never posted adds
        // nothing.
        frames++;
    }

    @Override
    public Rect getSurfaceFrame() {
        // Reports the bitmap's bounds as the surface size.
        return new Rect(0, 0, screen.getWidth(), screen.getHeight());
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public Surface getSurface() {
        // There is no Surface behind this holder. All drawing goes through lockCanvas.
        return null;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
