/*
 * Gives feedback after a scan by playing a short beep, a vibration, or both, as two boolean
 * preferences say. Those preferences are read into fields at construction and again on each
 * updatePrefs call. The tone generator is made lazily on the first beep and reused afterwards,
 * while the vibrator is looked up from the activity each time.
 */
package com.personal.personalqr.commons.beep;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Beeps and vibrates after a scan, as the beep and vibrate settings say.
 */
public final class BeepManager {

	private static final String KEY_PLAY_BEEP = "preferences_play_beep";
	private static final String KEY_VIBRATE = "preferences_vibrate";
	private static final int BEEP_DURATION_MS = 150;
	private static final long VIBRATE_DURATION_MS = 200L;
	private static final long VIBRATE_HISTORY_DURATION_MS = 50L;

	private final Activity activity;
	private ToneGenerator toneGenerator;
	private boolean playBeep;
	private boolean vibrate;

	public BeepManager(Activity activity) {
		this.activity = activity;
		updatePrefs();
	}

	/**
	 * Reads the settings again; defaults as in xml/settings.
	 */
	public void updatePrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		playBeep = prefs.getBoolean(KEY_PLAY_BEEP, true);
		vibrate = prefs.getBoolean(KEY_VIBRATE, false);
	}

	/**
	 * Uses the settings from the last updatePrefs, so a change made while the activity runs only
	 * applies once updatePrefs is called again.
	 */
	public void playBeepSoundAndVibrate() {
		if (playBeep) {
			// Built on the first beep and kept for later ones; when beeping is off it is never
			// built.
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
			}
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
		}
		if (vibrate) {
			getVibrator().vibrate(VIBRATE_DURATION_MS);
		}
	}

	/**
	 * A short vibration, whatever the settings, when a history item is long pressed.
	 */
	public void playVibrateHistory() {
		getVibrator().vibrate(VIBRATE_HISTORY_DURATION_MS);
	}

	/**
	 * Fetched from the activity on every call rather than stored, so it needs the activity that
	 * was passed to the constructor.
	 */
	private Vibrator getVibrator() {
		return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}
}
