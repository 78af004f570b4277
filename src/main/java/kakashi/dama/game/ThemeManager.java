/*
 * Holds the three built-in themes and, through a singleton, resolves the active one from the saved
 * THEME preference.
 */
package kakashi.dama.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.R;
import kakashi.dama.util.Preferences;

public class ThemeManager {

	public static Theme themeOne = new Theme(1, R.drawable.ic_level_sharingan_easy, R.string.app_name);
	public static Theme themeTwo = new Theme(2, R.drawable.ic_level_sharingan_easy, R.string.app_name);
	public static Theme themeThree = new Theme(3, R.drawable.ic_level_sharingan_easy, R.string.app_name);

	public static List<Theme> themes = new ArrayList<Theme>();
	static {
		themes.add(themeOne);
		themes.add(themeTwo);
		themes.add(themeThree);
	}
	private static ThemeManager instance;

	private ThemeManager() {
		log("++++ ThemeManager START");
	}

	private static void log(String msg) {
		Log.d("ThemeManager", msg);
	}

	private Theme currentTheme;

	public static ThemeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeManager();
			log("Theme : " + context.getString(instance.loadTheme(context).nameRes));
		}

		return instance;
	}

	public Theme loadTheme(Context context) {
		// Resolved once per instance: the stored id is matched against each theme's id, and
		// themeOne is used when none matches. Later calls return the cached theme even if the
		// preference changes.
		if (currentTheme == null) {
			int sp = Preferences.getInt(context, "THEME");
			currentTheme = themeOne;
			for (Theme theme : themes) {
				if (theme.id == sp) {
					currentTheme = theme;
					break;
				}
			}
		}
		return currentTheme;
	}
}
