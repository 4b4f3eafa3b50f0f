/*
 * Opens Photo_Animated_SettingsActivity under Robolectric and drives its preference list through
 * the root adapter, tapping rows by key and reading the default shared preferences to see what
 * each tap stored. The helpers rows, click and row find a row by its key's index in the adapter's
 * current order, so they follow the list as the activity adds and removes rows. One test also runs
 * the wallpaper through WallpaperHost and registers PickedImages under the media authority, so a
 * picked content URI resolves to a real file.
 */
package app.cymelor.photo_animated_cymelor_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen as the wallpaper picker or a double tap opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // backgroundMode is a static on the service, so it is reset to keep one test's value out
        // of the next; the failed-pick test relies on it starting at 0.
        Photo_Animated_Service.backgroundMode = 0;
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup runs the activity through create, start and resume; idling the looper then finishes
     * any work it posted.
     */
    private static Photo_Animated_SettingsActivity open() {
        Photo_Animated_SettingsActivity activity =
                Robolectric.buildActivity(Photo_Animated_SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The keys of the rows the screen lists, in order.
     */
    private static List<String> rows(Photo_Animated_SettingsActivity activity) {
        // The root adapter flattens the screen, so categories and the preferences inside them each
        // count as one row.
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows with no key add null here.
            keys.add(((Preference) adapter.getItem(i)).getKey());
        }
        return keys;
    }

    /**
     * Taps the row of the preference with this key.
     */
    private static void click(Photo_Animated_SettingsActivity activity, String key) {
        // The key must be listed, since indexOf gives -1 for a missing row; the looper is idled so
        // the click's handlers finish before the test reads results.
        activity.getListView().performItemClick(null, rows(activity).indexOf(key), 0);
        ShadowLooper.idleMainLooper();
    }

    private static View row(Photo_Animated_SettingsActivity activity, String key) {
        // With a null convertView the adapter builds a fresh row view for inspection.
        return activity.getPreferenceScreen().getRootAdapter()
                .getView(rows(activity).indexOf(key), null, activity.getListView());
    }

    @Test
    public void listsTheCategoriesWithTheDefaultRainsOptions() {
        Photo_Animated_SettingsActivity activity = open();
        List<String> rows = rows(activity);

        // Every effect's category is listed.
        for (String category : new String[]{"rain_key", "holi_rain_key", "snow_key", "holi_snow_key", "fall_key",
                "star_key", "fish_key"}) {
            assertTrue(category, rows.contains(category));
        }
        // With nothing stored, the rains options are listed and the other effects' options are
        // not.
        assertTrue(rows.contains("raindrop_number"));
        assertFalse(rows.contains("flowers_number"));
        assertFalse(rows.contains("seekBar"));

        // The rain streaks' list shows its number, and follows a new choice.
        ListPreference streaks = (ListPreference) activity.findPreference("raindrop_number");
        assertEquals("100", streaks.getSummary());
        streaks.setValue("20");
        assertEquals("20", streaks.getSummary());
    }

    @Test
    public void switchingAnEffectOnTurnsTheOthersOffAndShowsOnlyItsOptions() {
        Photo_Animated_SettingsActivity activity = open();

        click(activity, "snowfallingdrops");

        assertTrue(preferences.getBoolean("snowfallingdrops", false));
        for (String other : new String[]{"rain_falling", "holi_rain_falling", "holi_snowfallingdrops", "showflower",
                "star", "fish", "showfallingdrops", "showstaticdrops", "sound"}) {
            // The default of true makes an absent key fail too, so each one must have been stored
            // as false.
            assertFalse(other, preferences.getBoolean(other, true));
        }
        List<String> rows = rows(activity);
        // Only the switched-on effect's options are listed.
        assertTrue(rows.contains("flowers_number"));
        assertTrue(rows.contains("flowers_speed"));
        assertFalse(rows.contains("raindrop_number"));
        assertFalse(rows.contains("showfallingdrops"));

        // Turning it off again only hides its options.
        click(activity, "snowfallingdrops");
        assertFalse(rows(activity).contains("flowers_number"));
        // The other effects stay off after the second tap.
        assertFalse(preferences.getBoolean("rain_falling", true));
    }

    /**
     * The phone's media store, as far as the picker's answer goes: every image it is asked for
     * has its file at path.
     */
    public static class PickedImages extends ContentProvider {
        /**
         * Static so the test can set it, because Robolectric creates the provider instance itself.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Whatever URI or projection is asked for, the cursor has one row whose DATA column is
            // path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // true reports the provider ready.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aPickedPhotoIsShownPannedUntilABuiltInBackgroundIsChosen() throws Exception {
        // A wide photo: scaled to the screen's height it is three screens wide, its halves
        // coloured apart.
        int photoColour = 0xFF8D6E63, rightHalfColour = 0xFFFFCC80;
        File photo = File.createTempFile("photo", ".png");
        Bitmap picture = Bitmap.createBitmap(180, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(rightHalfColour);
        Canvas leftHalf = new Canvas(picture);
        // Clipping to the left 90 by 90 square makes drawColor fill only the left half.
        leftHalf.clipRect(0, 0, 90, 90);
        leftHalf.drawColor(photoColour);
        WallpaperHost.writePng(picture, photo.getPath());
        // The wallpaper is already running before the pick, so the test checks that a running
        // engine takes up the new photo.
        WallpaperHost host = new WallpaperHost().start().run(100);
        Photo_Animated_SettingsActivity activity = open();

        click(activity, "bgImagePref");
        // The row starts an ACTION_PICK for images and waits for its result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        PickedImages.path = photo.getPath();
        // Registers PickedImages under the "media" authority, so the content URI below resolves to
        // it.
        Robolectric.buildContentProvider(PickedImages.class).create("media");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The answer carries only the URI; the stored preference equalling the file path shows the
        // activity turned the URI into a path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(photo.getPath(), preferences.getString("bgImagePref", null));

        // The next time the wallpaper is shown, it shows the photo, filling the screen.
        host.engine.onVisibilityChanged(false);
        host.engine.onVisibilityChanged(true);
        host.run(100);
        // More than 100000 pixels of the left half's colour means the photo now covers most of the
        // screen.
        assertTrue(host.count(photoColour) > 100000);
        // The launcher's last page shows the photo's right end.
        host.engine.onOffsetsChanged(1, 0, 0.5f, 0, 0, 0);
        host.run(100);
        assertTrue(host.count(rightHalfColour) > 100000);
        // Another effect keeps the photo.
        preferences.edit().putBoolean("star", true).commit();
        host.run(100);
        assertTrue(host.count(rightHalfColour) > 100000);
        // Turned on its side, the screen is still all photo.
        host.screen = Bitmap.createBitmap(host.screen.getHeight(), host.screen.getWidth(), Bitmap.Config.ARGB_8888);
        host.engine.onSurfaceChanged(host, PixelFormat.RGBA_8888, host.screen.getWidth(), host.screen.getHeight());
        host.run(100);
        // No black pixel means no part of the rotated screen is left uncovered.
        assertEquals(0, host.count(Color.BLACK));

        click(activity, "back_ground");
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Position 4 in the list stores "3", so list positions and stored values are not the same
        // numbers.
        list.getListView().performItemClick(null, 4, 0);
        ShadowLooper.idleMainLooper();
        host.run(100);
        assertEquals("3", preferences.getString("back_ground", null));
        assertEquals(0, host.count(photoColour));
        // Many pixels of WallpaperEngineTest.SNOW_BACKGROUND show the built-in background has
        // replaced the photo.
        assertTrue(host.count(WallpaperEngineTest.SNOW_BACKGROUND) > 10000);
        // A new surface keeps the built-in background.
        host.engine.onSurfaceDestroyed(host);
        host.engine.onSurfaceCreated(host);
        host.engine.onSurfaceChanged(host, PixelFormat.RGBA_8888, host.screen.getWidth(), host.screen.getHeight());
        host.run(100);
        assertEquals(0, host.count(photoColour));
    }

    @Test
    public void aPickThatFailsKeepsTheStoredPhoto() {
        // Stored beforehand so the test can check that neither answer overwrites it.
        preferences.edit().putString("bgImagePref", "/kept.png").commit();
        Photo_Animated_SettingsActivity activity = open();
        click(activity, "bgImagePref");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        // A cancelled pick comes back with no data at all.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The media store knows nothing of this one.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));

        // Neither failed answer changes the stored path or backgroundMode.
        assertEquals("/kept.png", preferences.getString("bgImagePref", null));
        assertEquals(0, Photo_Animated_Service.backgroundMode);
    }

    @Test
    public void theFirstBackOpensTheExitScreen() {
        Photo_Animated_SettingsActivity activity = open();

        // The key goes straight to onKeyDown rather than through event dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theShareRowsShowTheirLabelAndImageAndOpenTheStorePage() {
        Photo_Animated_SettingsActivity activity = open();
        View row = row(activity, "share_the_app1");

        // The title comes from a string resource and the icon from a drawable that the row sets.
        assertEquals(activity.getString(R.string.paper_share_to1),
                ((TextView) row.findViewById(android.R.id.title)).getText().toString());
        ImageView icon = row.findViewById(android.R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // getCreatedFromResId tells which resource the drawable was loaded from.
        assertEquals(R.drawable.photo_aquarium_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The store page opens, and nothing else.
        click(activity, "share_the_app1");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Exactly one activity was started by the tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Depth-first search through the view tree; returns the first SeekBar found, or null.
     */
    private static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSeekBarDialogStoresTheChosenCountOnlyOnOk() {
        // Rains off and flowers on make the seekBar row listed, which it is not with the defaults.
        preferences.edit().putBoolean("rain_falling", false).putBoolean("showflower", true).commit();
        Photo_Animated_SettingsActivity activity = open();

        click(activity, "seekBar");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = seekBar(dialog.getWindow().getDecorView());
        assertEquals(100, bar.getMax());
        // 10 is what the bar shows before anything is stored.
        assertEquals(10, bar.getProgress());
        bar.setProgress(42);
        // OK stores the bar's progress as an int.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(42, preferences.getInt("seekBar", 0));

        click(activity, "seekBar");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        bar = seekBar(dialog.getWindow().getDecorView());
        // Reopening starts from the stored value.
        assertEquals(42, bar.getProgress());
        bar.setProgress(7);
        // Cancel leaves the stored 42 alone.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(42, preferences.getInt("seekBar", 0));
    }
}
