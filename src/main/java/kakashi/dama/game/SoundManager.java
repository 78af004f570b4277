/*
 * Plays game sound effects through one shared SoundPool that allows up to four simultaneous
 * streams. getInstance loads the current theme's sounds on first use. loadSounds can be called
 * again to switch theme: it unloads the old samples, then loads the new theme's samples and three
 * fixed effects. play and playSound take pool sample ids, such as the values of loadedSoundIds or
 * the fixed effect ids, and scale them by the music stream volume.
 */
package kakashi.dama.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kakashi.dama.R;

/**
 * Helper class for sound effects using SoundPool class.
 */
@SuppressLint("UseSparseArrays")
public class SoundManager {
	static SoundPool soundPool;
	/**
	 * Maps each theme raw resource id to the sample id the pool returned when loading it.
	 */
	public static Map<Integer, Integer> loadedSoundIds = new HashMap<Integer, Integer>();
	static List<Integer> activeSoundIds = new ArrayList<Integer>();
	static List<Integer> passiveSoundIds = new ArrayList<Integer>();

	public static int neffakhSoundId;
	public static int darbaDjoujSoundId;
	public static int hmarkMnNharLwlSoundId;

	private static Theme theme;

	private static int streamId;

	private static SoundManager instance;

	private static void createPool() {
		if (soundPool == null)
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	private static void loadDefaultSounds(Context context) {
		neffakhSoundId = soundPool.load(context, R.raw.dama_neffakh, 1);
		darbaDjoujSoundId = soundPool.load(context, R.raw.dama_darba_djouj, 1);
		hmarkMnNharLwlSoundId = soundPool.load(context, R.raw.dama_hmark_mn_nhar_lwl, 1);
	}

	public static SoundManager getInstance(Context context) {
		if (instance == null) {
			loadSounds(context, null);
			instance = new SoundManager();
		}
		return instance;
	}

	public static SoundPool loadSounds(Context context, Theme theme) {
		createPool();
		// Samples from an earlier call are unloaded first, so repeated calls do not fill the pool.
		for (int loaded : loadedSoundIds.values())
			soundPool.unload(loaded);
		loadedSoundIds.clear();
		for (int loaded : new int[]{neffakhSoundId, darbaDjoujSoundId, hmarkMnNharLwlSoundId})
			soundPool.unload(loaded);
		// A null theme falls back to the theme ThemeManager has cached.
		SoundManager.theme = theme != null ? theme : ThemeManager.getInstance(context).loadTheme(context);
		List<Integer> themeSoundIds = new ArrayList<Integer>();
		themeSoundIds.addAll(SoundManager.theme.soundIds);
		themeSoundIds.addAll(SoundManager.theme.extraSoundIds);
		for (int sound : themeSoundIds)
			loadedSoundIds.put(sound, soundPool.load(context, sound, 1));
		loadDefaultSounds(context);
		return soundPool;
	}

	private SoundManager() {
		log("++++ SoundManager START");
	}

	private static void log(String msg) {
		Log.d("SoundManager", msg);
	}

	public void play(Context context, int soundId) {
		playSound(context, soundId, false);
	}

	public void playSound(Context context, int soundId, boolean isStreamId) {
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			float actVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Ratio of current to maximum music volume; for example, 6 of 15 gives 0.4, applied to
			// both channels.
			float volume = actVolume / maxVolume;
			int id = soundPool.play(soundId, volume, volume, 1, 0, 1f);
			// Keeps the playing stream's id only when the caller asks for it.
			if (isStreamId)
				streamId = id;
		} catch (IllegalStateException ex) {
			Log.e("SoundUtils", "Error while playing sound", ex);
		}
	}
}
