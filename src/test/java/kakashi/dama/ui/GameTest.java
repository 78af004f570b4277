/*
 * Plays whole games through the app's own views under Robolectric. Helpers start a game from the
 * home page, find board cases by row and column, tap them, and read their pieces and private look
 * flags. They also let the main looper and the robot's thread run. The tests check turn passing,
 * the robot's reply, round ends and scores, the quit dialog, and quitting while a reply is
 * pending. The helpers are static so HouseRulesTest can reuse them.
 */
package kakashi.dama.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static kakashi.dama.ui.PagesTest.click;
import static kakashi.dama.ui.PagesTest.page;
import static kakashi.dama.ui.PagesTest.pick;
import static kakashi.dama.ui.PagesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kakashi.dama.BoardView;
import kakashi.dama.CaseView;
import kakashi.dama.R;
import kakashi.dama.board.Piece;
import kakashi.dama.game.GameManager;
import kakashi.dama.ui.fragment.GameFragment;

/** Playing a game: turns, the robot's replies, the end of a round and leaving. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Advances the paused main looper by ms of fake time, running the tasks and animation steps
     * due within it.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** From the home page: the user begins, the robot at Easy, matches is the switcher's index. */
    static GameFragment play(MainControler main, int mode, int matches, boolean nfokh, boolean koul, boolean ydak) {
        // The mode button opens the setup page. Index 0 of each rule switcher turns the rule on,
        // so a true flag picks 0 and a false flag picks 1.
        click(main, mode);
        pick(main, R.id.switcher_who_starts, 0);
        pick(main, R.id.switcher_nb_of_matches, matches);
        pick(main, R.id.switcher_level, 0);
        pick(main, R.id.switcher_neffakh, nfokh ? 0 : 1);
        pick(main, R.id.switcher_koul, koul ? 0 : 1);
        pick(main, R.id.switcher_ydak_3la_lbida9, ydak ? 0 : 1);
        click(main, R.id.play);
        // 700 ms of looper time lets the page change finish before the fragment is read.
        idle(700);
        // Relies on the fragment manager listing the pager's fragments in page order, so the
        // current page index finds the game fragment.
        return (GameFragment) main.getSupportFragmentManager().getFragments().get(page(main));
    }

    static View v(GameFragment f, int id) {
        return f.getView().findViewById(id);
    }

    static void press(GameFragment f, int id) {
        v(f, id).performClick();
    }

    static CaseView cell(GameFragment f, int row, int column) {
        // The board's children run row by row, ten per row, so case (6,1) is child 61.
        return (CaseView) ((BoardView) v(f, R.id.board_view)).getChildAt(row * 10 + column);
    }

    static Piece at(GameFragment f, int row, int column) {
        return cell(f, row, column).getCaseData().getPiece();
    }

    static void tap(GameFragment f, int row, int column) {
        cell(f, row, column).performClick();
    }

    /**
     * Nothing checks that either tap took effect; each test asserts the board afterwards.
     */
    static void move(GameFragment f, int row, int column, int toRow, int toColumn) {
        tap(f, row, column);
        tap(f, toRow, toColumn);
    }

    /** The pieces of one colour that show on the board. */
    static int count(GameFragment f, boolean red) {
        int n = 0;
        // Scans all 100 cases, with i/10 as the row and i%10 as the column, so i = 61 is (6,1).
        for (int i = 0; i < 100; i++)
            if (at(f, i / 10, i % 10) != null && at(f, i / 10, i % 10).isRed() == red)
                n++;
        return n;
    }

    /** A look of a case (CaseView's package-private flags). */
    static boolean look(CaseView c, String flag) {
        try {
            // Flags such as selected, path, choice and blink are read by field name; a wrong name
            // fails the test as an AssertionError.
            java.lang.reflect.Field field = CaseView.class.getDeclaredField(flag);
            field.setAccessible(true);
            return field.getBoolean(c);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Through the setup panel: cases as row, column pairs; then the turn starts on them. */
    static void place(GameFragment f, int[] reds, int[] blacks) {
        // The first ok opens the panel and clear empties the board. The reds are tapped before any
        // colour is chosen, so they take the panel's starting colour, red. The last ok closes the
        // panel and starts the turn.
        press(f, R.id.ok);
        press(f, R.id.clear);
        for (int i = 0; i < reds.length; i += 2)
            tap(f, reds[i], reds[i + 1]);
        press(f, R.id.black);
        for (int i = 0; i < blacks.length; i += 2)
            tap(f, blacks[i], blacks[i + 1]);
        press(f, R.id.ok);
    }

    /** Lets the robot's thread and the looper run until done, for at most 20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms of real time so the robot's thread can work, then idles the
        // looper so main-thread work can run. 1000 rounds cap the real wait at 20 s.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        // Checked again after the loop, so a timeout fails here and not in a later assertion.
        assertTrue(done.getAsBoolean());
    }

    static boolean userTurn() {
        return GameManager.getInstance().isUserTurn();
    }

    static void answer(int button) {
        // Acts on the newest dialog only.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // 700 ms lets the page change or new round that the answer starts finish.
        idle(700);
    }

    static void assertScore(GameFragment f, String user, String opp) {
        assertEquals(user, ((TextView) v(f, R.id.user_score)).getText().toString());
        assertEquals(opp, ((TextView) v(f, R.id.opp_score)).getText().toString());
    }

    static int blackMenOnRow(GameFragment f, int row) {
        int n = 0;
        for (int c = 0; c < 10; c++)
            if (at(f, row, c) != null && !at(f, row, c).isRed())
                n++;
        return n;
    }

    @Test
    public void friendGamePassesTheTurnAfterEachMove() {
        GameFragment f = play(start(), R.id.play_vs_player, 0, false, false, false);
        for (int i = 0; i < 100; i++) {
            int row = i / 10;
            // In the start position a piece sits on each case whose row plus column is odd, in
            // rows 0–3 and 6–9, and it is red in rows 6–9. For example, (6,1) sums to 7 and holds
            // a red man, while row 4 is empty.
            boolean piece = (row + i % 10) % 2 == 1 && (row < 4 || row > 5);
            assertEquals(piece, at(f, row, i % 10) != null);
            assertTrue(!piece || at(f, row, i % 10).isRed() == row > 5);
        }
        assertEquals(View.VISIBLE, v(f, R.id.user_turn_view).getVisibility());
        assertEquals(View.INVISIBLE, v(f, R.id.oppo_turn_view).getVisibility());

        // (9,0)'s only forward case, (8,1), holds a red man.
        tap(f, 9, 0); // shut in by its own men
        assertFalse(look(cell(f, 9, 0), "selected"));
        tap(f, 6, 1);
        assertTrue(look(cell(f, 6, 1), "selected"));
        // Both of (6,1)'s forward cases are marked as paths.
        assertTrue(look(cell(f, 5, 0), "path") && look(cell(f, 5, 2), "path"));
        tap(f, 4, 3); // no move of (6,1) ends there
        assertNotNull(at(f, 6, 1));
        assertNull(at(f, 4, 3));

        tap(f, 5, 2);
        assertNull(at(f, 6, 1));
        assertTrue(at(f, 5, 2).isRed());
        assertEquals(View.VISIBLE, v(f, R.id.oppo_turn_view).getVisibility());
        assertEquals(View.INVISIBLE, v(f, R.id.user_turn_view).getVisibility());
        // (6,3) is red's, so on black's turn nothing lands on (5,4).
        move(f, 6, 3, 5, 4); // red on black's turn
        assertNull(at(f, 5, 4));

        move(f, 3, 2, 4, 3);
        assertFalse(at(f, 4, 3).isRed());
        assertEquals(View.VISIBLE, v(f, R.id.user_turn_view).getVisibility());
    }

    @Test
    public void robotRepliesAndIgnoresClicksOnItsTurn() throws Exception {
        GameFragment f = play(start(), R.id.play_vs_robot, 0, false, false, false);
        move(f, 6, 1, 5, 2);
        assertEquals(View.VISIBLE, v(f, R.id.thinking_view).getVisibility());
        // Neither colour moves on the robot's turn.
        move(f, 6, 3, 5, 4);
        move(f, 3, 0, 4, 1);
        assertNotNull(at(f, 6, 3));
        assertNotNull(at(f, 3, 0));
        // No black man has reached row 4 yet, so the robot's reply has not been played.
        assertEquals(0, blackMenOnRow(f, 4));

        await(GameTest::userTurn);
        // The reply is one black step to row 4 with no capture, so black still has 20 pieces.
        assertEquals(1, blackMenOnRow(f, 4));
        assertEquals(20, count(f, false));
        assertEquals(View.VISIBLE, v(f, R.id.user_turn_view).getVisibility());
    }

    @Test
    public void kabourShowsItsIconAndReplies() throws Exception {
        GameFragment f = play(start(), R.id.play_vs_kabour, 0, false, false, false);
        ImageView icon = (ImageView) v(f, R.id.opp_icon);
        assertEquals(R.drawable.ic_kabour, shadowOf(icon.getDrawable()).getCreatedFromResId());
        move(f, 6, 1, 5, 2);
        await(GameTest::userTurn);
        assertEquals(1, blackMenOnRow(f, 4));
    }

    @Test
    public void roundEndsWhenASideHasNoPieceOrNoMove() {
        MainControler main = start();
        GameFragment f = play(main, R.id.play_vs_player, 1, false, false, false);
        // Red takes the last black piece; 3 matches to play.
        place(f, new int[]{5, 2}, new int[]{4, 3});
        move(f, 5, 2, 3, 4);
        assertScore(f, "1", "0");
        // Yes keeps the series: the score stays 1 : 0 and a fresh start position with 20 reds is
        // laid.
        answer(BUTTON_POSITIVE);
        assertScore(f, "1", "0");
        assertEquals(20, count(f, true));

        // Red's only man is shut in.
        place(f, new int[]{9, 0}, new int[]{8, 1, 7, 2});
        assertScore(f, "1", "1");
        // No leaves the series: the pager returns home and the board is emptied.
        answer(BUTTON_NEGATIVE);
        assertEquals(0, page(main));
        assertEquals(0, count(f, true) + count(f, false));

        // One match: the win ends it, and yes starts again from 0 : 0.
        f = play(main, R.id.play_vs_player, 0, false, false, false);
        place(f, new int[]{5, 2}, new int[]{4, 3});
        move(f, 5, 2, 3, 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.you_win), shadowOf(dialog).getTitle().toString());
        answer(BUTTON_POSITIVE);
        assertScore(f, "0", "0");
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        MainControler main = start();
        GameFragment f = play(main, R.id.play_vs_player, 0, false, false, true);
        // With ydak on, this pick of (6,3) would otherwise hold.
        tap(f, 6, 3);
        main.onBackPressed();
        assertEquals(main.getString(R.string.quit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(BUTTON_NEGATIVE);
        assertEquals(1, page(main));

        main.onBackPressed();
        answer(BUTTON_POSITIVE);
        assertEquals(0, page(main));
        assertEquals(0, count(f, true));

        // The next game starts with nothing selected.
        f = play(main, R.id.play_vs_player, 0, false, false, true);
        // (6,1) can be picked despite the (6,3) pick from the game that was left, so leaving
        // cleared it.
        move(f, 6, 1, 5, 2);
        assertNull(at(f, 6, 1));
        assertTrue(at(f, 5, 2).isRed());
        // Its history holds only its own two turns.
        assertEquals(2, GameManager.getInstance().getLastDepth());
    }

    @Test
    public void quittingWhileTheRobotThinksDropsItsMove() throws Exception {
        MainControler main = start();
        GameFragment f = play(main, R.id.play_vs_robot, 0, false, false, false);
        // Black's double capture holds its move back 2 s.
        place(f, new int[]{5, 4, 6, 5}, new int[]{3, 2});
        move(f, 5, 4, 4, 3);
        // Only sleeps, without idling the looper, until (4,3) empties or 20 s pass, so the quit
        // comes while black's reply is held back.
        for (int i = 0; i < 1000 && at(f, 4, 3) != null; i++)
            Thread.sleep(20);
        main.onBackPressed();
        answer(BUTTON_POSITIVE);
        // 2000 ms of looper time covers the held-back move, and the page must stay home.
        idle(2000);
        assertEquals(0, page(main));
    }
}
