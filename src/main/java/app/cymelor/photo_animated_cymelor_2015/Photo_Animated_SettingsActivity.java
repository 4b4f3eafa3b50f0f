/*
 * Runs the settings screen for the wallpaper. It inflates the preference tree and shows only the
 * options of the effect that is switched on. When one effect check box (rain_falling,
 * holi_rain_falling, snowfallingdrops, holi_snowfallingdrops, showflower, star, fish) is turned
 * on, it unchecks the others. onCreate looks up every preference once and applies the stored
 * state. After that, onSharedPreferenceChanged reacts to each committed change: it unchecks the
 * other effect boxes, writes their keys through the shared editor, and adds or removes each
 * category's options. Clicking the background row opens the system image picker, and
 * onActivityResult stores the picked file path and sets the wallpaper service's background mode. A
 * banner ad loads on start and is hidden when no network is up, and two rows open store listings
 * of other apps.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("InlinedApi")
public class Photo_Animated_SettingsActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
	
	/**
	 * This is the same object as raindropCountPref, because both are looked up with the key
	 * raindrop_number. Only this field's summary is updated, to show the chosen count.
	 */
	private ListPreference raindropNumberPref;
	/**
	 * Each category's child options are added while its effect is on and removed while it is off.
	 * Each field is cast from the XML, so its key must name a UdinicPreferenceCategory there.
	 */
	private UdinicPreferenceCategory holiSnowCategory;
	private UdinicPreferenceCategory holiRainCategory;
	private UdinicPreferenceCategory rainCategory;
	private UdinicPreferenceCategory snowCategory;
	private UdinicPreferenceCategory fallCategory;
	private UdinicPreferenceCategory starCategory;
	private UdinicPreferenceCategory fishCategory;
	/**
	 * One editor, made in onCreate from the default preferences and kept for the activity's life.
	 * Every effect branch writes the other effect keys through it and commits after each put, and
	 * each commit reaches this activity's own listener.
	 */
	private SharedPreferences.Editor prefEditor;

	/**
	 * These rows are matched by identity in onPreferenceClick, not by key, to pick which store
	 * listing to open.
	 */
	private MyImagePreference shareApp1Pref, shareApp2Pref;

	private CheckBoxPreference holiSnowFallingDropsPref, holiSoundPref,
			holiRainFallingPref;
	private ListPreference holiFlowersSpeedPref, holiFlowersNumberPref;
	private ListPreference holiRaindropNumberPref;
	private CheckBoxPreference holiShowFallingDropsPref;
	private CheckBoxPreference holiShowStaticDropsPref;
	private CheckBoxPreference soundPref;
	private ListPreference leafColorPref;
	private ListPreference leafFallingSpeedPref;
	/**
	 * This seek bar is shown under fallCategory only while showflower is on.
	 */
	private SeekBarDialogPreference flowerSeekBarPref;
	/**
	 * This seek bar is shown under starCategory only while star is on.
	 */
	private SeekBarDialogPreference starSeekBarPref;

	private CheckBoxPreference starPref;
	private CheckBoxPreference fishPref;

	private CheckBoxPreference rainFallingPref;
	private ListPreference starFallingSpeedPref;

	private ListPreference flowersNumberPref;
	private ListPreference flowersSpeedPref;
	private CheckBoxPreference snowFallingDropsPref;
	private CheckBoxPreference showFlowerPref;
	private ListPreference defaultColorPref;

	private CheckBoxPreference showFallingDropsPref;
	private CheckBoxPreference showStaticDropsPref;
	private ListPreference raindropCountPref;
	private ListPreference backgroundPref;
	private InterstitialAd interstitialAd;
	private boolean adShown = false;
	int backPressed = 0;

	/**
	 * Built once in onCreate, with the emulator and one listed device marked as test devices, then
	 * passed to the banner.
	 */
	AdRequest adRequest;

	/**
	 * Reached only from onPreferenceClick when shareApp1Pref is clicked. It starts an ACTION_VIEW
	 * intent for a store listing page, which whatever app handles web links of that kind will
	 * open.
	 */
	private void openCellPhoneTrackerPage() {
		Uri uri = Uri
				.parse("https://play.google.com/store/apps/details?id=s.cymelor.cell_phone_location_tracker");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * Reached only from onPreferenceClick when shareApp2Pref is clicked. It works like
	 * openCellPhoneTrackerPage but for a different listing.
	 */
	private void openSherwaniAppPage() {
		Uri uri = Uri
				.parse("https://play.google.com/store/apps/details?id=s.cymelor.men_sherwani_photo_shoot");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	// Shows the chosen number of rain streaks under the list's title.
	private void applyRaindropNumber(String n) {
		raindropNumberPref.setSummary(n);
	}

	/**
	 * Only request code 1 is handled, and only onPreferenceClick starts it. Other codes, a
	 * cancelled pick or a null intent leave the stored background untouched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (imageReturnedIntent != null) {
					// The whole returned intent is flattened to a URI string with toUri(0) and
					// resolved to a file path by BitmapLoader. A null result means nothing is
					// stored.
					String filePath = BitmapLoader.getImagePath(
							getBaseContext(), imageReturnedIntent.toUri(0));
					if (filePath != null) {
						// Writes through the bgImagePref preference's own editor and commits at
						// once, so the path is stored before the service's background mode is
						// changed.
						SharedPreferences.Editor settings = findPreference(
								"bgImagePref").getEditor();
						settings.putString("bgImagePref", filePath)
								.commit();
						// Raised only after a path was stored. A failed pick never touches it. The
						// engine shows the photo from the next time the wallpaper is shown.
						Photo_Animated_Service.backgroundMode = 1;
					}
				}
			}
			break;
		}
	}

	/**
	 * Runs the default back handling first. Then, if an interstitial exists and adShown is false,
	 * it shows the ad and records the press in backPressed.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (interstitialAd != null && !adShown)
		{
			interstitialAd.show();
			backPressed = 1;
		}
	}

	/**
	 * Order matters here. The XML must be added before any findPreference call, and setContentView
	 * must supply the layout holding adView before it is looked up. The listener is registered
	 * before the effect blocks below run, so the setChecked calls in those blocks already reach
	 * onSharedPreferenceChanged.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wallpaper_setting);

		setContentView(R.layout.preference_main);
		
		getPreferenceManager().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
		
		AdView adView = this.findViewById(R.id.adView);
		// The emulator and one listed device are marked as test devices for this request.
		adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).addTestDevice("89549A73081CCCE57ADB11ECB9BBAB37").build();	
		adView.loadAd(adRequest);
		// With no active network, or one that is neither connected nor connecting, the banner is
		// hidden. The load call above has already been made either way.
		ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnectedOrConnecting())
			adView.setVisibility(View.GONE);

		// prefEditor comes from these same default preferences, so its commits notify this
		// activity like any other change.
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		prefEditor = prefs.edit();

		prefs.registerOnSharedPreferenceChangeListener(this);

		// Each cast must match the preference type the XML declares for that key, or onCreate
		// throws ClassCastException. A missing key gives null, which fails at the first call on
		// that field.
		shareApp1Pref = (MyImagePreference) findPreference("share_the_app1");
		shareApp1Pref.setOnPreferenceClickListener(this);
		// The label text and icon resource are handed to the custom row through its public fields
		// rather than through setters.
		shareApp1Pref.label = getResources().getString(
				R.string.paper_share_to1);
		shareApp1Pref.iconResId = R.drawable.photo_aquarium_icon;

		shareApp2Pref = (MyImagePreference) findPreference("share_the_app2");
		shareApp2Pref.setOnPreferenceClickListener(this);
		shareApp2Pref.label = getResources().getString(
				R.string.paper_share_to2);
		shareApp2Pref.iconResId = R.drawable.loveaqua;

		starPref = (CheckBoxPreference) findPreference("star");
		fishPref = (CheckBoxPreference) findPreference("fish");

		rainFallingPref = (CheckBoxPreference) findPreference("rain_falling");
		holiRainFallingPref = (CheckBoxPreference) findPreference("holi_rain_falling");
		flowersNumberPref = (ListPreference) findPreference("flowers_number");
		flowersSpeedPref = (ListPreference) findPreference("flowers_speed");
		holiFlowersNumberPref = (ListPreference) findPreference("holi_flowers_number");
		holiFlowersSpeedPref = (ListPreference) findPreference("holi_flowers_speed");
		showFallingDropsPref = (CheckBoxPreference) findPreference("showfallingdrops");
		showStaticDropsPref = (CheckBoxPreference) findPreference("showstaticdrops");
		raindropCountPref = (ListPreference) findPreference("raindrop_number");
		holiShowFallingDropsPref = (CheckBoxPreference) findPreference("holi_showfallingdrops");
		holiShowStaticDropsPref = (CheckBoxPreference) findPreference("holi_showstaticdrops");
		holiRaindropNumberPref = (ListPreference) findPreference("holi_raindrop_number");

		leafColorPref = (ListPreference) findPreference("leaf_color");
		leafFallingSpeedPref = (ListPreference) findPreference("leaf_falling_speed");
		snowFallingDropsPref = (CheckBoxPreference) findPreference("snowfallingdrops");
		holiSnowFallingDropsPref = (CheckBoxPreference) findPreference("holi_snowfallingdrops");
		showFlowerPref = (CheckBoxPreference) findPreference("showflower");

		flowerSeekBarPref = (SeekBarDialogPreference) findPreference("seekBar");
		soundPref = (CheckBoxPreference) findPreference("sound");
		holiSoundPref = (CheckBoxPreference) findPreference("holi_sound");

		defaultColorPref = (ListPreference) findPreference("default_color");
		starSeekBarPref = (SeekBarDialogPreference) findPreference("seekBarforstar");
		starFallingSpeedPref = (ListPreference) findPreference("star_falling_speed");

		backgroundPref = (ListPreference) findPreference("back_ground");

		// Same key as raindropCountPref, so both fields point at one preference.
		raindropNumberPref = (ListPreference) findPreference("raindrop_number");
	    findPreference("bgImagePref").setOnPreferenceClickListener(this);

		// The summary starts from the stored count, or "100" when none is stored. Later choices
		// update it through onSharedPreferenceChanged.
		applyRaindropNumber(prefs.getString("raindrop_number", "100"));
		
		rainCategory = (UdinicPreferenceCategory) findPreference("rain_key");
		holiRainCategory = (UdinicPreferenceCategory) findPreference("holi_rain_key");
		holiSnowCategory = (UdinicPreferenceCategory) findPreference("holi_snow_key");
		fallCategory = (UdinicPreferenceCategory) findPreference("fall_key");
		snowCategory = (UdinicPreferenceCategory) findPreference("snow_key");
		starCategory = (UdinicPreferenceCategory) findPreference("star_key");
		fishCategory = (UdinicPreferenceCategory) findPreference("fish_key");
		
		// Stored state is applied one effect at a time, in this order: showflower, star,
		// snowfallingdrops, holi_snowfallingdrops, rain_falling, holi_rain_falling, fish.
		// setChecked persists its value, so a block that unchecks other boxes changes what the
		// later blocks read. For example, with showflower and star both stored true, this block
		// stores star false, and the star block then takes its else branch and removes the star
		// options.
		if (prefs.getBoolean("showflower", false)) {
			
			if (rainFallingPref.isChecked()) {
				rainFallingPref.setChecked(false);
			}
			if (snowFallingDropsPref.isChecked()) {
				snowFallingDropsPref.setChecked(false);
			}
			if (holiRainFallingPref.isChecked()) {
				holiRainFallingPref.setChecked(false);
			}
			if (holiSnowFallingDropsPref.isChecked()) {
				holiSnowFallingDropsPref.setChecked(false);
			}
			if (starPref.isChecked()) {
				starPref.setChecked(false);
			}
			if (showFallingDropsPref.isChecked()) {
				showFallingDropsPref.setChecked(false);
			}
			if (showStaticDropsPref.isChecked()) {
				showStaticDropsPref.setChecked(false);
			}
			if (fishPref.isChecked()) {
				fishPref.setChecked(false);
			}
			if (soundPref.isChecked()) {
				soundPref.setChecked(false);
			}
			// addPreference puts the options back under their category. The else branch removes
			// them, so an effect that is off shows none of its options.
			fallCategory.addPreference(flowerSeekBarPref);
			fallCategory.addPreference(leafColorPref);
			fallCategory.addPreference(leafFallingSpeedPref);
		} else {
			fallCategory.removePreference(flowerSeekBarPref);
			fallCategory.removePreference(leafColorPref);
			fallCategory.removePreference(leafFallingSpeedPref);
		}
		
		// The star block follows the same pattern. It clears the other effect boxes, then shows
		// the seek bar, default color and falling speed options.
		if (prefs.getBoolean("star", false)) {
			if (rainFallingPref.isChecked()) {
				rainFallingPref.setChecked(false);
			}
			if (holiRainFallingPref.isChecked()) {
				holiRainFallingPref.setChecked(false);
			}
			if (holiSnowFallingDropsPref.isChecked()) {
				holiSnowFallingDropsPref.setChecked(false);
			}
			if (snowFallingDropsPref.isChecked()) {
				snowFallingDropsPref.setChecked(false);
			}
			if (showFlowerPref.isChecked()) {
				showFlowerPref.setChecked(false);
			}
			if (showFallingDropsPref.isChecked()) {
				showFallingDropsPref.setChecked(false);
			}
			if (showStaticDropsPref.isChecked()) {
				showStaticDropsPref.setChecked(false);
			}
			if (fishPref.isChecked()) {
				fishPref.setChecked(false);
			}
			if (soundPref.isChecked()) {
				soundPref.setChecked(false);
			}
			starCategory.addPreference(starSeekBarPref);
			starCategory.addPreference(defaultColorPref);
			starCategory.addPreference(starFallingSpeedPref);
		} else {
			starCategory.removePreference(starSeekBarPref);
			starCategory.removePreference(defaultColorPref);
			starCategory.removePreference(starFallingSpeedPref);
		}
		
		// When snow is on, the snow category shows the flowersNumberPref and flowersSpeedPref
		// lists.
		if (prefs.getBoolean("snowfallingdrops", false)) {
			if (rainFallingPref.isChecked()) {
				rainFallingPref.setChecked(false);
			}
			if (holiRainFallingPref.isChecked()) {
				holiRainFallingPref.setChecked(false);
			}
			if (holiSnowFallingDropsPref.isChecked()) {
				holiSnowFallingDropsPref.setChecked(false);
			}
			if (showFlowerPref.isChecked()) {
				showFlowerPref.setChecked(false);
			}
			if (starPref.isChecked()) {
				starPref.setChecked(false);
			}
			if (showFallingDropsPref.isChecked()) {
				showFallingDropsPref.setChecked(false);
			}
			if (showStaticDropsPref.isChecked()) {
				showStaticDropsPref.setChecked(false);
			}
			if (fishPref.isChecked()) {
				fishPref.setChecked(false);
			}
			if (soundPref.isChecked()) {
				soundPref.setChecked(false);
			}
			snowCategory.addPreference(flowersNumberPref);
			snowCategory.addPreference(flowersSpeedPref);
		} else {
			snowCategory.removePreference(flowersNumberPref);
			snowCategory.removePreference(flowersSpeedPref);
		}
		
		// The holi snow block does the same for the holi_ versions of those two lists under
		// holiSnowCategory.
		if (prefs.getBoolean("holi_snowfallingdrops", false)) {
			if (rainFallingPref.isChecked()) {
				rainFallingPref.setChecked(false);
			}
			if (holiRainFallingPref.isChecked()) {
				holiRainFallingPref.setChecked(false);
			}
			if (snowFallingDropsPref.isChecked()) {
				snowFallingDropsPref.setChecked(false);
			}
			if (showFlowerPref.isChecked()) {
				showFlowerPref.setChecked(false);
			}
			if (starPref.isChecked()) {
				starPref.setChecked(false);
			}
			if (showFallingDropsPref.isChecked()) {
				showFallingDropsPref.setChecked(false);
			}
			if (showStaticDropsPref.isChecked()) {
				showStaticDropsPref.setChecked(false);
			}
			if (fishPref.isChecked()) {
				fishPref.setChecked(false);
			}
			if (soundPref.isChecked()) {
				soundPref.setChecked(false);
			}
			holiSnowCategory.addPreference(holiFlowersNumberPref);
			holiSnowCategory.addPreference(holiFlowersSpeedPref);
		} else {
			holiSnowCategory.removePreference(holiFlowersNumberPref);
			holiSnowCategory.removePreference(holiFlowersSpeedPref);
		}
		
		// rain_falling defaults to true, unlike the other effect keys. So with nothing stored,
		// this block runs and the four rain options are shown.
		if (prefs.getBoolean("rain_falling", true)) {
			if (snowFallingDropsPref.isChecked()) {
				snowFallingDropsPref.setChecked(false);
			}
			if (showFlowerPref.isChecked()) {
				showFlowerPref.setChecked(false);
			}
			if (starPref.isChecked()) {
				starPref.setChecked(false);
			}
			if (holiRainFallingPref.isChecked()) {
				holiRainFallingPref.setChecked(false);
			}
			if (holiSnowFallingDropsPref.isChecked()) {
				holiSnowFallingDropsPref.setChecked(false);
			}
			if (showFallingDropsPref.isChecked()) {
				showFallingDropsPref.setChecked(true);
			}
			if (showStaticDropsPref.isChecked()) {
				showStaticDropsPref.setChecked(true);
			}
			if (fishPref.isChecked()) {
				fishPref.setChecked(false);
			}
			if (soundPref.isChecked()) {
				soundPref.setChecked(true);
			}
			rainCategory.addPreference(raindropCountPref);
			rainCategory.addPreference(showFallingDropsPref);
			rainCategory.addPreference(showStaticDropsPref);
			rainCategory.addPreference(soundPref);
		} else {
			rainCategory.removePreference(raindropCountPref);
			rainCategory.removePreference(soundPref);
			rainCategory.removePreference(showFallingDropsPref);
			rainCategory.removePreference(showStaticDropsPref);
		}
		
		// The holi rain block shows the holi_ drop count, drop and sound options under
		// holiRainCategory.
		if (prefs.getBoolean("holi_rain_falling", false)) {
			
			if (snowFallingDropsPref.isChecked()) {
				snowFallingDropsPref.setChecked(false);
			}
			if (showFlowerPref.isChecked()) {
				showFlowerPref.setChecked(false);
			}
			if (starPref.isChecked()) {
				starPref.setChecked(false);
			}
			if (rainFallingPref.isChecked()) {
				rainFallingPref.setChecked(false);
			}
			if (holiSnowFallingDropsPref.isChecked()) {
				holiSnowFallingDropsPref.setChecked(false);
			}
			if (showFallingDropsPref.isChecked()) {
				showFallingDropsPref.setChecked(true);
			}
			if (showStaticDropsPref.isChecked()) {
				showStaticDropsPref.setChecked(true);
			}
			if (fishPref.isChecked()) {
				fishPref.setChecked(false);
			}
			if (soundPref.isChecked()) {
				soundPref.setChecked(true);
			}
			holiRainCategory.addPreference(holiRaindropNumberPref);
			holiRainCategory.addPreference(holiShowFallingDropsPref);
			holiRainCategory.addPreference(holiShowStaticDropsPref);
			holiRainCategory.addPreference(holiSoundPref);
		} else {
			holiRainCategory.removePreference(holiRaindropNumberPref);
			holiRainCategory.removePreference(holiSoundPref);
			holiRainCategory.removePreference(holiShowFallingDropsPref);
			holiRainCategory.removePreference(holiShowStaticDropsPref);
		}
		// fish only clears the other effect boxes. It has no category of options to show or hide
		// in this activity.
		if (prefs.getBoolean("fish", false)) {
			
			if (snowFallingDropsPref.isChecked()) {
				snowFallingDropsPref.setChecked(false);
			}
			if (holiRainFallingPref.isChecked()) {
				holiRainFallingPref.setChecked(false);
			}
			if (holiSnowFallingDropsPref.isChecked()) {
				holiSnowFallingDropsPref.setChecked(false);
			}
			if (showFlowerPref.isChecked()) {
				showFlowerPref.setChecked(false);
			}
			if (starPref.isChecked()) {
				starPref.setChecked(false);
			}
			if (rainFallingPref.isChecked()) {
				rainFallingPref.setChecked(false);
			}
			if (showFallingDropsPref.isChecked()) {
				showFallingDropsPref.setChecked(false);
			}
			if (showStaticDropsPref.isChecked()) {
				showStaticDropsPref.setChecked(false);
			}
			if (soundPref.isChecked()) {
				soundPref.setChecked(false);
			}
			
		}
		
		// This listener runs before a newly chosen background value is stored, and its return
		// value decides whether the value is saved.
		backgroundPref
				.setOnPreferenceChangeListener(new BackgroundChangeListener(this));

	}

	/**
	 * Removes this activity from the default preferences before it is destroyed, so later changes
	 * no longer call onSharedPreferenceChanged here.
	 */
	@Override
	protected void onDestroy() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * A first back press, not an auto-repeat, starts CloseActivity. The event still goes to super,
	 * so the default back handling also happens.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, CloseActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing extra. The preference listener stays registered while paused and is removed
	 * only in onDestroy.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Receives clicks from the three rows this activity registered: bgImagePref and the two share
	 * rows. Returning false lets the default click handling continue.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		// The pick intent is built on every click but started only for the background row.
		Intent imageCapture = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		int code = 0;

		// Only "bgImagePref" starts the pick, with the image type filter and request code 1, the
		// one code onActivityResult acts on.
		if (preference.getKey().equals("bgImagePref")) {
			imageCapture.setType("image/*");
			code = 1;
			// If no installed app can handle the pick, the exception is swallowed and the click
			// does nothing.
			try {
				startActivityForResult(imageCapture, code);
			} catch (ActivityNotFoundException e) {
				// do nothing
			}
		}
		if (preference == shareApp1Pref) {
			openCellPhoneTrackerPage();
		} else if (preference == shareApp2Pref) {
			openSherwaniAppPage();
		}
		return false;
	}

	/**
	 * Only defers to super. Nothing is re-read here, so the screen keeps the state set up in
	 * onCreate and by the listener.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/* Keeps the effects mutually exclusive and shows the options of the chosen one */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// For the drop count, only the summary changes. The list already holds its new value when
		// this runs.
		if (key.equals("raindrop_number")) {
			applyRaindropNumber(raindropNumberPref.getValue());
		} else if (key.equals("rain_falling")) {
			// Each effect branch swallows every exception. A failure partway leaves the boxes,
			// stored keys and categories as far as they had got.
			try {
				// Turning rain on unchecks the other effect boxes. Each setChecked(false) on a
				// checked box persists that change and re-enters this method for that key, where
				// the off branch hides that effect's options. For example, with star on, switching
				// rain on stores star false, and the star branch then removes its three options.
				if (sharedPreferences.getBoolean("rain_falling", true)) {
					snowFallingDropsPref.setChecked(false);
					showFlowerPref.setChecked(false);
					holiSnowFallingDropsPref.setChecked(false);
					holiRainFallingPref.setChecked(false);
					starPref.setChecked(false);
					fishPref.setChecked(false);
					
					// Rain and both drop boxes are forced on here. Setting a box to the value it
					// already holds stores nothing new.
					rainFallingPref.setChecked(true);
					showFallingDropsPref.setChecked(true);
					showStaticDropsPref.setChecked(true);
					
					rainCategory.addPreference(raindropCountPref);
					rainCategory.addPreference(soundPref);
					rainCategory.addPreference(showFallingDropsPref);
					rainCategory.addPreference(showStaticDropsPref);
					
					// These puts write the same off and on values the setChecked calls above
					// already stored. A key committed with its current value is not reported as
					// changed, so they do not re-enter this method.
					prefEditor.putBoolean("snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("showflower", false);
					prefEditor.commit();
					prefEditor.putBoolean("star", false);
					prefEditor.commit();
					prefEditor.putBoolean("fish", false);
					prefEditor.commit();
					prefEditor.putBoolean("showfallingdrops", true);
					prefEditor.commit();
					prefEditor.putBoolean("showstaticdrops", true);
					prefEditor.commit();
					prefEditor.putBoolean("holi_rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_snowfallingdrops", false);
					prefEditor.commit();
					
				} else {
					// Turning rain off only hides its own options and turns no other effect on, so
					// every effect can end up off at once.
					rainCategory.removePreference(raindropCountPref);
					rainCategory.removePreference(soundPref);
					rainCategory.removePreference(showFallingDropsPref);
					rainCategory.removePreference(showStaticDropsPref);
				}
			} catch (Exception ex) {
			}
		} else if(key.equals("holi_rain_falling")){
			try{
				// This branch follows the rain branch. It clears the other effects, rain_falling
				// included, then shows the holi_ options under holiRainCategory.
				if(sharedPreferences.getBoolean("holi_rain_falling", false)){
					
					snowFallingDropsPref.setChecked(false);
					showFlowerPref.setChecked(false);
					holiSnowFallingDropsPref.setChecked(false);
					rainFallingPref.setChecked(false);
					starPref.setChecked(false);
					fishPref.setChecked(false);
					
					rainFallingPref.setChecked(false);
					showFallingDropsPref.setChecked(true);
					showStaticDropsPref.setChecked(true);
					
					holiRainCategory.addPreference(holiRaindropNumberPref);
					holiRainCategory.addPreference(holiSoundPref);
					holiRainCategory.addPreference(holiShowFallingDropsPref);
					holiRainCategory.addPreference(holiShowStaticDropsPref);
					
					prefEditor.putBoolean("snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("showflower", false);
					prefEditor.commit();
					prefEditor.putBoolean("star", false);
					prefEditor.commit();
					prefEditor.putBoolean("fish", false);
					prefEditor.commit();
					prefEditor.putBoolean("showfallingdrops", true);
					prefEditor.commit();
					prefEditor.putBoolean("showstaticdrops", true);
					prefEditor.commit();
					
				} else {
					holiRainCategory.removePreference(holiRaindropNumberPref);
					holiRainCategory.removePreference(holiSoundPref);
					holiRainCategory.removePreference(holiShowFallingDropsPref);
					holiRainCategory.removePreference(holiShowStaticDropsPref);
				}
			} catch (Exception ex) {
			}
		}  else if (key.equals("snowfallingdrops")) {
			try {
				// Turning snow on shows its two lists first, then clears every other effect,
				// including the drop and sound boxes. The same off values are then written again
				// through prefEditor.
				if (sharedPreferences.getBoolean("snowfallingdrops", false)) {

					snowCategory.addPreference(flowersNumberPref);
					snowCategory.addPreference(flowersSpeedPref);

					holiSnowFallingDropsPref.setChecked(false);
					holiRainFallingPref.setChecked(false);
					rainFallingPref.setChecked(false);
					showFlowerPref.setChecked(false);
					starPref.setChecked(false);
					showFallingDropsPref.setChecked(false);
					showStaticDropsPref.setChecked(false);
					fishPref.setChecked(false);
					soundPref.setChecked(false);

				
					prefEditor.putBoolean("rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("showflower", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("star", false);
					prefEditor.commit();
					prefEditor.putBoolean("showfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("showstaticdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("fish", false);
					prefEditor.commit();
					prefEditor.putBoolean("sound", false);
					prefEditor.commit();
					

				} else {
					snowCategory.removePreference(flowersNumberPref);
					snowCategory.removePreference(flowersSpeedPref);
				}
			} catch (Exception ex) {
			}
		}   else if (key.equals("holi_snowfallingdrops")) {
			try {
				// Holi snow follows the same pattern as snow but shows the holi_ lists. It also
				// clears plain snow, so the two snow keys are never left on together by this
				// branch.
				if (sharedPreferences.getBoolean("holi_snowfallingdrops", false)) {

					holiSnowCategory.addPreference(holiFlowersNumberPref);
					holiSnowCategory.addPreference(holiFlowersSpeedPref);

					snowFallingDropsPref.setChecked(false);
					holiRainFallingPref.setChecked(false);
					rainFallingPref.setChecked(false);
					showFlowerPref.setChecked(false);
					starPref.setChecked(false);
					showFallingDropsPref.setChecked(false);
					showStaticDropsPref.setChecked(false);
					fishPref.setChecked(false);
					soundPref.setChecked(false);

				
					prefEditor.putBoolean("rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("showflower", false);
					prefEditor.commit();
					prefEditor.putBoolean("star", false);
					prefEditor.commit();
					prefEditor.putBoolean("showfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("showstaticdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("fish", false);
					prefEditor.commit();
					prefEditor.putBoolean("sound", false);
					prefEditor.commit();
					

				} else {
					holiSnowCategory.removePreference(holiFlowersNumberPref);
					holiSnowCategory.removePreference(holiFlowersSpeedPref);
				}
			} catch (Exception ex) {
			}
		}   else if (key.equals("fish")) {
			try {
				// Turning fish on only clears the others. Turning it off changes nothing else and
				// hides nothing, since fish has no options here.
				if (sharedPreferences.getBoolean("fish", false)) {

					rainFallingPref.setChecked(false);
					showFlowerPref.setChecked(false);
					starPref.setChecked(false);
					showFallingDropsPref.setChecked(false);
					showStaticDropsPref.setChecked(false);
					holiSnowFallingDropsPref.setChecked(false);
					holiRainFallingPref.setChecked(false);
					snowFallingDropsPref.setChecked(false);
					soundPref.setChecked(false);
				
					prefEditor.putBoolean("rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("showflower", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("star", false);
					prefEditor.commit();
					prefEditor.putBoolean("showfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("showstaticdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("sound", false);
					prefEditor.commit();
					

				}
			} catch (Exception ex) {
			}
		} else if (key.equals("showflower")) {
			try {
				// Turning showflower on shows the seek bar and the two leaf lists under
				// fallCategory, clears every other effect and its boxes, then writes the same off
				// values through prefEditor.
				if (sharedPreferences.getBoolean("showflower", false)) {

					fallCategory.addPreference(flowerSeekBarPref);
					fallCategory.addPreference(leafColorPref);
					fallCategory.addPreference(leafFallingSpeedPref);

					rainFallingPref.setChecked(false);
					snowFallingDropsPref.setChecked(false);
					holiSnowFallingDropsPref.setChecked(false);
					holiRainFallingPref.setChecked(false);
					starPref.setChecked(false);
					soundPref.setChecked(false);
					showStaticDropsPref.setChecked(false);
					showFallingDropsPref.setChecked(false);
					fishPref.setChecked(false);

					prefEditor.putBoolean("rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("star", false);
					prefEditor.commit();
					prefEditor.putBoolean("showfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("showstaticdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("fish", false);
					prefEditor.commit();
					prefEditor.putBoolean("sound", false);
					prefEditor.commit();

				} else {
					fallCategory.removePreference(flowerSeekBarPref);
					fallCategory.removePreference(leafColorPref);
					fallCategory.removePreference(leafFallingSpeedPref);
				}
			} catch (Exception ex) {
			}
		} else if (key.equals("star")) {
			try {
				// Turning star on shows its three options, clears every other effect, and writes
				// the off values. Turning it off only removes the three options.
				if (sharedPreferences.getBoolean("star", false)) {

					starCategory.addPreference(starSeekBarPref);
					starCategory.addPreference(defaultColorPref);
					starCategory.addPreference(starFallingSpeedPref);

					rainFallingPref.setChecked(false);
					showFlowerPref.setChecked(false);
					snowFallingDropsPref.setChecked(false);
					soundPref.setChecked(false);
					holiSnowFallingDropsPref.setChecked(false);
					holiRainFallingPref.setChecked(false);
					showFallingDropsPref.setChecked(false);
					showStaticDropsPref.setChecked(false);
					fishPref.setChecked(false);

				
					prefEditor.putBoolean("rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("showflower", false);
					prefEditor.commit();

					prefEditor.putBoolean("holi_rain_falling", false);
					prefEditor.commit();
					prefEditor.putBoolean("holi_snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("snowfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("showfallingdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("showstaticdrops", false);
					prefEditor.commit();
					prefEditor.putBoolean("fish", false);
					prefEditor.commit();
					prefEditor.putBoolean("sound", false);
					prefEditor.commit();

				} else {
					starCategory.removePreference(starSeekBarPref);
					starCategory.removePreference(defaultColorPref);
					starCategory.removePreference(starFallingSpeedPref);
				}
			} catch (Exception ex) {
			}
		}
	}

}
