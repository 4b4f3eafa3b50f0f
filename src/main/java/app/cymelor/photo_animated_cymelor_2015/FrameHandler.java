/*
 * It is bound to the main looper, so each queued message makes the engine draw one frame on the
 * main thread; whoever sends the messages sets the frame rate.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Draws one frame of the engine for each message it gets.
 */
class FrameHandler extends Handler {
    final PhotoLiveWallpaperEngine engine;

    FrameHandler(PhotoLiveWallpaperEngine engine) {
        super(Looper.getMainLooper());
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        engine.drawFrame();
    }
}
