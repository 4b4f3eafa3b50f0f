/*
 * Shows the wallpaper for 3000 ms of looper time through WallpaperHost and saves the last frame as
 * a PNG. It then builds the settings activity, draws its window into a bitmap the size of the
 * display and saves that too. Both paths are relative to the working directory.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would, with Robolectric as the host: shows the wallpaper for a few
 * seconds and writes its last frame to target/wallpaper.png, then opens the settings screen and
 * writes it to target/settings.png. Run it with: mvn test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

    @Test
    public void start() throws Exception {
        WallpaperHost host = new WallpaperHost().start().run(3000);
        WallpaperHost.writePng(host.screen, "target/wallpaper.png");
        System.out.println("Wallpaper: " + host.frames + " frames, the last in target/wallpaper.png");

        Photo_Animated_SettingsActivity settings =
                Robolectric.buildActivity(Photo_Animated_SettingsActivity.class).setup().get();
        // Runs pending main-looper tasks so the settings screen finishes setting up before it is
        // drawn.
        ShadowLooper.idleMainLooper();
        View window = settings.getWindow().getDecorView();
        // Uses the wallpaper bitmap's size, so both pictures match the display.
        Bitmap picture = Bitmap.createBitmap(host.screen.getWidth(), host.screen.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        WallpaperHost.writePng(picture, "target/settings.png");
        System.out.println("Settings screen in target/settings.png");
    }
}
