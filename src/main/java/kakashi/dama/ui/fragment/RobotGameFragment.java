package kakashi.dama.ui.fragment;

import android.os.Handler;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import kakashi.dama.CaseView;
import kakashi.dama.R;
import kakashi.dama.task.AlphaBetaTurnTask;
import kakashi.dama.task.MinimaxTurnTask;
import kakashi.dama.task.TaskQueue;
import kakashi.dama.board.Piece;
import kakashi.dama.game.GameManager;
import kakashi.dama.game.PlayerType;
import kakashi.dama.game.SoundManager;
import kakashi.dama.util.Analytics;

/**
 * Game screen where the opponent moves are computed by a search.
 */
public class RobotGameFragment extends GameFragment {
    private int searchDepth;

    /** Start playing a robot move */
    private void playRobotTurn() {
        // The search runs off the UI thread; every view change after it is posted through the
        // handler.
        new Thread() {
            public void run() {
                // decide what the best move to play is, and execute.
                AlphaBetaTurnTask abTurn = new AlphaBetaTurnTask(game, false, searchDepth);
                abTurn.execute();
                int deadCases = abTurn.removedCount;

                // highlight the target and play a sound, then wait before moving
                int pause = 0;
                // When two or three cases are removed, the target is highlighted and a sound
                // played, and the move is held back 2000 ms so the user can see it.
                if (deadCases == 2 || deadCases == 3) {
                    pause = 2000;
                    // Posted at the front of the queue so the highlight shows before any other
                    // pending UI work.
                    handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            board.highlightCase(abTurn.getBestTo());
                        }
                    });
                    // Picks one of two sounds with even odds from a random digit 0..9.
                    if (((int) (Math.random() * 10)) % 2 == 0) {
                        SoundManager.getInstance(getContext()).play(getContext(), SoundManager.darbaDjoujSoundId);
                    } else {
                        SoundManager.getInstance(getContext()).play(getContext(), SoundManager.hmarkMnNharLwlSoundId);
                    }
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is played once the game has been left.
                        if (GameManager.getInstance().getState() == GameManager.GameState.NONE)
                            return;

                        // The move is applied only when the search found both ends; the turn ends
                        // either way.
                        if (abTurn.getBestFrom() != null && abTurn.getBestTo() != null) {
                            rollbackPath(abTurn.getBestFrom(), abTurn.getBestTo());
                        }

                        endTurn();
                    }
                }, pause);
            }

        }.start();
    }

    /** Called when the user click on a case during his turn */
    @Override
    public void onCaseClick(final CaseView caseClicked) {
        // When playing vs robot, clicks on pieces that are not red are ignored
        Piece selectedPiece = caseClicked.getCaseData().getPiece();
        // Empty cases and red pieces go to the normal click handling; clicks on other pieces
        // are dropped.
        if (selectedPiece == null)
            super.onCaseClick(caseClicked);
        else {
            if (selectedPiece.isRed())
                super.onCaseClick(caseClicked);
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        if (GameManager.getInstance().getPlayerType() == PlayerType.Kabour) {
            Analytics.logScreenView(firebaseAnalytics, "ScreenVsKabour", "GameVsRobotFragment");
        } else if (GameManager.getInstance().getPlayerType() == PlayerType.AI) {
            Analytics.logScreenView(firebaseAnalytics, "ScreenVsRobot", "GameVsRobotFragment");
        }

        // hide the opponent icon
        findView(R.id.layout_opp_btn).setVisibility(View.GONE);

        // initialize parameters according to game level
        switch (settings.getDifficulty()) {
            case Easy:
                searchDepth = 2;
                break;
            case Medium:
                searchDepth = 3;
                break;
            case Difficult:
            case Dragon:
                searchDepth = 4;
                break;
            default:
                break;
        }
    }

    /** Plays the next turn, computing the move for the side that has to play. */
    @Override
    public void onPlayTurn() {
        // Nothing is played once the game has ended.
        if (GameManager.getInstance().getState() == GameManager.GameState.END)
            return;

        if (gameController.isUserTurn()) { // User turn
            if (game.getUserPieces().size() == 0)
                return;

            // On the user side a fixed depth-3 search picks the move instead of waiting for a
            // click.
            MinimaxTurnTask bestTurn = new MinimaxTurnTask(this.game, true, 3);

            TaskQueue tq = new TaskQueue();
            tq.submit(bestTurn);

            rollbackPath(bestTurn.getBestFrom(), bestTurn.getBestTo());

            gameController.nextTurn();
        } else {
            // With no opponent pieces left the turn is closed at once so the game can finish.
            if (game.getOppoPieces().size() == 0) {
                endTurn();
                return;
            }

            // Only for Kabour with neffakh on and a previous turn marked nfakh: sound and blink first,
            // then after 2000 ms start the capture and the robot move.
            if (settings.isNeffakhOn() && previousTurn != null && previousTurn.nfakh) {
                if (GameManager.getInstance().getPlayerType() == PlayerType.Kabour) {
                    SoundManager.getInstance(getContext()).play(getContext(), SoundManager.neffakhSoundId);

                    // blink the case of the previous turn's piece
                    board.getCaseView(previousTurn.piece.getBoardCase()).blink();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startNfokh();
                            playRobotTurn();
                        }
                    }, 2000);
                    return;
                }
            }

            playRobotTurn();
        }
    }
}
