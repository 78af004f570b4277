/*
 * Tests the optional rules and board tools using GameTest's helpers. Each test starts a game with
 * chosen rule flags and lays out a position in the setup panel. It then taps cases or presses rule
 * buttons and checks the pieces, look flags, countdowns and scores. Red men move toward lower rows
 * and black men toward higher ones. The kabour and robot tests also wait for the opponent's
 * thread.
 */
package kakashi.dama.ui;

import static kakashi.dama.ui.GameTest.await;
import static kakashi.dama.ui.GameTest.assertScore;
import static kakashi.dama.ui.GameTest.at;
import static kakashi.dama.ui.GameTest.cell;
import static kakashi.dama.ui.GameTest.count;
import static kakashi.dama.ui.GameTest.idle;
import static kakashi.dama.ui.GameTest.look;
import static kakashi.dama.ui.GameTest.move;
import static kakashi.dama.ui.GameTest.place;
import static kakashi.dama.ui.GameTest.play;
import static kakashi.dama.ui.GameTest.press;
import static kakashi.dama.ui.GameTest.tap;
import static kakashi.dama.ui.GameTest.v;
import static kakashi.dama.ui.PagesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

import kakashi.dama.R;
import kakashi.dama.game.SoundManager;
import kakashi.dama.ui.fragment.GameFragment;

/** The house rules koul, nfokh and ydak 3la lbidak, path choice, the draw and the setup panel. */
@RunWith(RobolectricTestRunner.class)
public class HouseRulesTest {

    private static String text(GameFragment f, int id) {
        return ((TextView) v(f, id)).getText().toString();
    }

    @Test
    public void koulLeavesOnlyTheBestCapturersToPick() {
        // The flags are nfokh, koul and ydak in that order; here only koul is on.
        GameFragment f = play(start(), R.id.play_vs_player, 0, false, true, false);
        // Three reds take one piece each, (9,8) can only step; then one black man can take
        // (6,5) or (6,7).
        place(f, new int[]{6, 1, 6, 5, 6, 7, 9, 8}, new int[]{5, 2, 5, 6});
        // Under koul only a piece that can capture may be picked, and (9,8) has no capture.
        tap(f, 9, 8);
        assertFalse(look(cell(f, 9, 8), "selected"));
        tap(f, 6, 1);
        assertTrue(look(cell(f, 6, 1), "selected"));
        tap(f, 4, 3);
        assertNull(at(f, 5, 2));

        // Black's only capturer has two best paths, so it is not picked by itself: it is tapped.
        idle(400);
        assertFalse(look(cell(f, 5, 6), "selected"));
        tap(f, 5, 6);
        assertTrue(look(cell(f, 5, 6), "selected"));
        tap(f, 7, 4);
        assertNull(at(f, 6, 5));
    }

    @Test
    public void koulButtonsForceTheSideToMove() {
        // Here nfokh is on and koul is off, so a capture is forced only through a koul button.
        GameFragment f = play(start(), R.id.play_vs_player, 0, true, false, false);
        // Only (6,1) can take on red's turn; only (7,6) on black's.
        place(f, new int[]{6, 1, 6, 5, 8, 7}, new int[]{5, 2, 7, 6, 0, 9});
        // btn_koul is red's call on black, btn_koul_oppo black's call on red.
        press(f, R.id.btn_koul);
        tap(f, 8, 7);
        assertTrue(look(cell(f, 8, 7), "selected"));
        // Black's call picks red's capturer, after which (8,7) can no longer be picked.
        press(f, R.id.btn_koul_oppo);
        assertTrue(look(cell(f, 6, 1), "selected"));
        tap(f, 8, 7);
        assertFalse(look(cell(f, 8, 7), "selected"));
        tap(f, 4, 3);
        assertNull(at(f, 5, 2));

        // On black's turn, red's call picks (7,6), which can jump (8,7) and land on (9,8).
        press(f, R.id.btn_koul);
        assertTrue(look(cell(f, 7, 6), "selected"));
    }

    @Test
    public void nfokhTakesOffThePieceThatCouldHaveTaken() {
        GameFragment f = play(start(), R.id.play_vs_player, 0, true, false, false);
        // (6,1) could take (5,2) but red steps with (9,8).
        place(f, new int[]{6, 1, 9, 8}, new int[]{5, 2, 0, 9});
        // Red steps with (9,8) instead of taking (5,2) with (6,1).
        move(f, 9, 8, 8, 7);
        // Red's own button leaves its piece alone; black's button blows it off, leaving one red.
        press(f, R.id.btn_nfokh);
        assertNotNull(at(f, 6, 1));
        press(f, R.id.btn_nfokh_oppo);
        assertNull(at(f, 6, 1));
        assertEquals(1, count(f, true));
    }

    @Test
    public void kabourBlowsThePieceItselfThenPlays() throws Exception {
        GameFragment f = play(start(), R.id.play_vs_kabour, 0, false, false, false);
        // Reads the static sound pool and clears its record, so only sounds after this point
        // count.
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(null);
        shadowOf(pool).clearPlayed();
        place(f, new int[]{6, 1, 9, 8}, new int[]{5, 2, 0, 9});
        move(f, 9, 8, 8, 7);
        // Frames only at the looper's pace, else the blink would run to its end inside one idle.
        ShadowChoreographer.setPaused(true);
        // By 550 ms kabour has blown: the sound has played and (6,1) blinks, but the piece is not
        // yet removed.
        idle(550);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.dama_neffakh));
        assertTrue(look(cell(f, 6, 1), "blink"));
        assertNotNull(at(f, 6, 1));

        await(GameTest::userTurn);
        // The man on (6,1) is gone (black may have stepped there) and a black piece moved.
        assertEquals(1, count(f, true));
        assertTrue(at(f, 8, 7).isRed());
        assertEquals(2, count(f, false));
        assertTrue(at(f, 5, 2) == null || at(f, 0, 9) == null);
    }

    @Test
    public void ydakKeepsThePickedPiece() {
        GameFragment f = play(start(), R.id.play_vs_player, 0, false, false, true);
        // Neither another man nor a second tap takes the pick back.
        tap(f, 6, 1);
        tap(f, 6, 3);
        tap(f, 6, 1);
        assertTrue(look(cell(f, 6, 1), "selected"));
        assertFalse(look(cell(f, 6, 3), "selected"));
        // (5,4) is a step of (6,3), not of the picked (6,1), so nothing lands there; (5,2) then
        // works.
        tap(f, 5, 4);
        assertNull(at(f, 5, 4));
        tap(f, 5, 2);
        assertTrue(at(f, 5, 2).isRed());
    }

    @Test
    public void twoPathsToOneCaseAreChosenByTheirPartingCase() {
        GameFragment f = play(start(), R.id.play_vs_player, 0, false, false, false);
        // From (8,5) over (7,4) to (6,3), then round the square either way back to (6,3).
        place(f, new int[]{8, 5}, new int[]{7, 4, 5, 2, 5, 4, 3, 2, 3, 4, 0, 9});
        // One path runs over (5,2) to (4,1), over (3,2) to (2,3), over (3,4) to (4,5), then over
        // (5,4) to (6,3). The other goes round the same square the other way, starting over (5,4)
        // to (4,5).
        tap(f, 8, 5);
        tap(f, 6, 3);
        assertTrue(look(cell(f, 4, 1), "path") && look(cell(f, 2, 3), "path") && look(cell(f, 4, 5), "path"));
        assertFalse(look(cell(f, 7, 6), "path"));
        int choices = 0;
        for (int i = 0; i < 100; i++)
            choices += look(cell(f, i / 10, i % 10), "choice") ? 1 : 0;
        // Only the cases where the two paths part, (4,1) and (4,5), are offered as choices.
        assertEquals(2, choices);
        assertTrue(look(cell(f, 4, 1), "choice") && look(cell(f, 4, 5), "choice"));

        // Choosing (4,5) plays the whole path and takes five blacks, leaving only (0,9); the
        // choice marks are cleared.
        tap(f, 4, 5);
        assertTrue(at(f, 6, 3).isRed());
        assertEquals(1, count(f, false));
        assertFalse(look(cell(f, 4, 5), "choice") || look(cell(f, 4, 1), "choice"));
    }

    @Test
    public void drawIsOfferedCountedDownAndTaken() {
        GameFragment f = play(start(), R.id.play_vs_player, 3, false, false, false);
        place(f, new int[]{0, 1, 6, 1, 6, 7}, new int[]{9, 0, 5, 2, 2, 5});
        // Pieces placed on the far rows, (0,1) for red and (9,0) for black, are dames.
        assertTrue(at(f, 0, 1).isDame() && at(f, 9, 0).isDame());
        // Red takes (5,2): five pieces, red the stronger; then two turns with no capture.
        move(f, 6, 1, 4, 3);
        move(f, 9, 0, 8, 1);
        // The button is hidden after black's reply and shows after red's next move, with the
        // countdown on red's side only.
        assertEquals(View.GONE, v(f, R.id.btn_draw).getVisibility());
        move(f, 0, 1, 1, 0);
        assertEquals(View.VISIBLE, v(f, R.id.btn_draw).getVisibility());
        assertEquals(View.VISIBLE, v(f, R.id.txt_user_draw_countdown).getVisibility());
        assertEquals(View.GONE, v(f, R.id.txt_opp_draw_countdown).getVisibility());
        assertEquals("20", text(f, R.id.txt_user_draw_countdown));
        // Down on red's moves only; a capture puts it back to 20.
        move(f, 8, 1, 9, 0);
        assertEquals("20", text(f, R.id.txt_user_draw_countdown));
        move(f, 1, 0, 0, 1);
        assertEquals("19", text(f, R.id.txt_user_draw_countdown));
        // Black steps to (3,4) and red's (4,3) jumps it to (2,5); that capture resets the count.
        move(f, 2, 5, 3, 4);
        move(f, 4, 3, 2, 5);
        assertEquals("20", text(f, R.id.txt_user_draw_countdown));

        press(f, R.id.btn_draw);
        assertScore(f, "0.5", "0.5");
    }

    @Test
    public void drawCountdownAtZeroEndsTheRound() {
        GameFragment f = play(start(), R.id.play_vs_player, 3, false, false, false);
        // A red dame, a red man and a black dame: after red, black and red have each moved once,
        // the countdown shows 20.
        place(f, new int[]{0, 1, 6, 7}, new int[]{9, 0});
        move(f, 0, 1, 1, 0);
        move(f, 9, 0, 8, 1);
        move(f, 1, 0, 0, 1);
        assertEquals("20", text(f, R.id.txt_user_draw_countdown));
        // The two dames shuttle until red's twentieth move.
        for (int i = 0; i < 20; i++) {
            // Even i: black (8,1) to (9,0) and red (0,1) to (1,0). Odd i: both move back.
            move(f, 8 + i % 2, 1 - i % 2, 9 - i % 2, i % 2);
            move(f, i % 2, 1 - i % 2, 1 - i % 2, i % 2);
        }
        // Twenty red moves bring 20 down to 0, ending the round as a draw.
        assertScore(f, "0.5", "0.5");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Black's turn does not start behind the dialog.
        assertTrue(GameTest.userTurn());
    }

    @Test
    public void setupPanelPlacesAPositionThatIsPlayed() throws Exception {
        GameFragment f = play(start(), R.id.play_vs_robot, 0, false, false, false);
        // While the panel is open its button reads OK; once closed it reads SET.
        press(f, R.id.ok);
        assertEquals("OK", ((Button) v(f, R.id.ok)).getText().toString());
        press(f, R.id.clear);
        assertEquals(0, count(f, true) + count(f, false));
        // The colour button pressed last decides the colour of the pieces tapped after it.
        press(f, R.id.black);
        tap(f, 3, 4);
        press(f, R.id.red);
        tap(f, 6, 1);
        assertTrue(at(f, 6, 1).isRed());
        assertFalse(at(f, 3, 4).isRed());
        press(f, R.id.ok);
        assertEquals("SET", ((Button) v(f, R.id.ok)).getText().toString());

        move(f, 6, 1, 5, 2);
        assertTrue(at(f, 5, 2).isRed());
        await(GameTest::userTurn);
        // The robot's reply moved (3,4) without a capture, so one black remains.
        assertNull(at(f, 3, 4));
        assertEquals(1, count(f, false));

        press(f, R.id.btn_gameState);
        assertEquals(View.GONE, v(f, R.id.tools).getVisibility());
    }
}
