/*
 * Checks the pages around the game through MainControler. The home buttons switch the ViewPager to
 * their pages, and back returns home or finishes the activity. Setup choices are saved and read
 * back by a fresh activity, kabour's rules stay fixed, and theme and sounds follow stored
 * preferences. start, click, page and pick are static helpers that GameTest and HouseRulesTest
 * also use.
 */
package kakashi.dama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.SeekBarPreference;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import kakashi.dama.R;
import kakashi.dama.game.Difficulty;
import kakashi.dama.game.GameManager;
import kakashi.dama.game.GameSettings;
import kakashi.dama.game.PlayerType;
import kakashi.dama.game.SoundManager;
import kakashi.dama.game.ThemeManager;
import kakashi.dama.ui.dialog.InfoDialog;
import kakashi.dama.ui.fragment.SettingsFragment;
import kakashi.dama.ui.view.SwitcherView;
import kakashi.dama.util.Preferences;

/** The pages around the game, reached through MainControler's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    static MainControler start() {
        // Sets up the activity, then idles the main looper so start-up work is done.
        MainControler main = Robolectric.buildActivity(MainControler.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void click(MainControler main, int id) {
        main.findViewById(id).performClick();
        // 400 ms of looper time lets a page change settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static int page(MainControler main) {
        return ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
    }

    /** Clicks item i of a switcher. */
    static void pick(MainControler main, int switcher, int i) {
        ((ViewGroup) main.findViewById(switcher).findViewById(R.id.content)).getChildAt(i).performClick();
    }

    @Test
    public void homeButtonsOpenTheirPages() {
        MainControler main = start();
        click(main, R.id.play_vs_robot);
        // The robot button sets the AI player type and opens page 3.
        assertEquals(PlayerType.AI, GameManager.getInstance().getPlayerType());
        assertEquals(3, page(main));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, page(main));
        // Going back home from there shows an InfoDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(main, R.id.info);
        assertEquals(4, page(main));
        assertEquals(View.GONE, main.findViewById(R.id.top_banner_ad).getVisibility());

        main.showHomePage();
        click(main, R.id.settings);
        assertEquals(5, page(main));
        // Fragments are listed in page order, so index 5 is the settings page.
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().getFragments().get(5);
        SeekBarPreference theme = settings.findPreference("THEME");
        theme.setValue(2);
        // Moving the seek bar stores its value under THEME.
        assertEquals(2, Preferences.getInt(main, "THEME"));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, page(main));

        main.onBackPressed();
        // Back on the home page finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pagesStillOpenOnceTheActivityIsRecreated() {
        ActivityController<MainControler> controller = Robolectric.buildActivity(MainControler.class).setup();
        GameTest.play(controller.get(), R.id.play_vs_player, 0, false, false, false);
        // Recreated mid-game, the new activity starts on the home page and its buttons still
        // change pages.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainControler main = controller.get();
        assertEquals(0, page(main));
        click(main, R.id.play_vs_robot);
        assertEquals(3, page(main));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, page(main));
    }

    @Test
    public void setupSavesChoicesAndStartsTheGame() {
        MainControler main = start();
        click(main, R.id.play_vs_player);
        assertEquals(View.GONE, main.findViewById(R.id.layout_level).getVisibility());
        pick(main, R.id.switcher_nb_of_matches, 2);
        pick(main, R.id.switcher_who_starts, 1);
        pick(main, R.id.switcher_koul, 0);
        pick(main, R.id.switcher_neffakh, 0);
        SwitcherView koul = main.findViewById(R.id.switcher_koul);
        // koul reads false after neffakh is picked on, though index 0 was picked for koul just
        // before.
        assertFalse(koul.getBooleanValue());
        click(main, R.id.play);
        assertEquals(1, page(main));
        GameSettings settings = GameManager.getInstance().getSettings();
        // Matches index 2 reads as 5, and who-starts index 1 means the user is not first.
        assertEquals(5, settings.getMatches());
        assertFalse(settings.isUserFirst());
        assertTrue(settings.isNeffakhOn());

        // A second activity shows the saved choices.
        MainControler again = start();
        click(again, R.id.play_vs_player);
        assertEquals(5, ((SwitcherView) again.findViewById(R.id.switcher_nb_of_matches)).getIntValue());
        assertFalse(((SwitcherView) again.findViewById(R.id.switcher_who_starts)).getBooleanValue());
        assertTrue(((SwitcherView) again.findViewById(R.id.switcher_neffakh)).getBooleanValue());
    }

    @Test
    public void kabourLocksItsRules() {
        MainControler main = start();
        click(main, R.id.play_vs_kabour);
        assertEquals(PlayerType.Kabour, GameManager.getInstance().getPlayerType());
        SwitcherView level = main.findViewById(R.id.switcher_level);
        pick(main, R.id.switcher_level, 0);
        pick(main, R.id.switcher_ydak_3la_lbida9, 1);
        // Kabour ignores the picks: the level stays Difficult and ydak stays on.
        assertEquals("Difficult", level.getStringValue());
        assertTrue(((SwitcherView) main.findViewById(R.id.switcher_ydak_3la_lbida9)).getBooleanValue());
        click(main, R.id.play);
        assertEquals(2, page(main));
        assertEquals(Difficulty.Difficult, GameManager.getInstance().getSettings().getDifficulty());
    }

    @Test
    public void themeAndSoundsFollowThePreference() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the ThemeManager singleton so the next getInstance starts fresh: with no THEME
        // stored it loads themeOne, and with 3 stored it loads themeThree.
        Field instance = ThemeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertSame(ThemeManager.themeOne, ThemeManager.getInstance(context).loadTheme(context));
        instance.set(null, null);
        Preferences.putInt(context, "THEME", 3);
        assertSame(ThemeManager.themeThree, ThemeManager.getInstance(context).loadTheme(context));

        // The later play is recorded on the pool that loadSounds returns.
        SoundPool pool = SoundManager.loadSounds(context, ThemeManager.themeTwo);
        SoundManager.getInstance(context).play(context, SoundManager.neffakhSoundId);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.dama_neffakh));
    }
}
