/*
 * Hands the system a new engine for each request. It also keeps process-wide static state,
 * readable without a service instance: canvas size, background mode, a media player and a debug
 * value.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service. Its statics are shared by the engine, the sprites and the settings
 * screen.
 */
public class Photo_Animated_Service extends WallpaperService {
    static int canvasHeight;
    static int canvasWidth;
    /**
     * 0 shows the built-in backgrounds; any other value shows the picked photo.
     */
    static int backgroundMode = 0;
    static MediaPlayer mediaPlayer;
    static int debugValue;

    @Override
    public Engine onCreateEngine() {
        return new PhotoLiveWallpaperEngine(this);
    }
}
