/*
 * Writes a red 400 by 200 PNG to a temporary file and checks that BitmapLoader.load keeps it whole
 * for a 400-pixel target, samples it down for a 100-pixel one with its colour intact, and returns
 * null for a missing path.
 */
package app.cymelor.photo_animated_cymelor_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void decodesAPhotoSampledDownToTheScreen() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        WallpaperHost.writePng(photo, file.getPath());

        // A target equal to the photo's width leaves it unsampled.
        Bitmap full = BitmapLoader.load(context, file.getPath(), 400);
        assertEquals(400, full.getWidth());

        // 400 halves twice and stays at least 100 wide.
        Bitmap sampled = BitmapLoader.load(context, file.getPath(), 100);
        assertEquals(100, sampled.getWidth());
        assertEquals(50, sampled.getHeight());
        // The centre pixel of the 100 by 50 result must still be pure red.
        assertEquals(Color.RED, sampled.getPixel(50, 25));
    }

    @Test
    public void aFileThatIsNotThereGivesNull() {
        assertNull(BitmapLoader.load(context, "/no/such/photo.png", 470));
    }
}
