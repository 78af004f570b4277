/*
 * Runs the playing screen of a draughts match: it ties a BoardView and its Board data to the
 * shared GameManager, turns case clicks into moves, and keeps the match score and the draw
 * countdown. onShow reads the settings and calls startGame. onUndo prepares each turn by computing
 * the move trees (paths), the cases that may be picked (selectableCases) and a new Path record for
 * the turn. onCaseClick selects a piece and a target, and executeMove applies the move and calls
 * endTurn. endTurn either ends the round through endGame, which shows the continue or replay
 * dialog and an interstitial ad, or hands over through gameController.nextTurn. The per-turn
 * fields paths, selectableCases, selectedCase and currentTurn are shared by all of these and are
 * cleared at the end of every turn.
 */
package kakashi.dama.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.Board;
import kakashi.dama.BoardView;
import kakashi.dama.CaseView;
import kakashi.dama.R;
import kakashi.dama.board.MoveNode;
import kakashi.dama.board.Path;
import kakashi.dama.board.Piece;
import kakashi.dama.game.GameManager;
import kakashi.dama.game.GameManager.GameState;
import kakashi.dama.game.GameSettings;
import kakashi.dama.game.PlayerType;
import kakashi.dama.listener.CaseListener;
import kakashi.dama.util.Analytics;
import kakashi.dama.util.DebugLog;

public abstract class GameFragment extends BaseFragment implements View.OnClickListener, CaseListener, GameTurnListener {

    /**
     * Number of countdown steps after a draw offer before the round is drawn. A capture puts the
     * countdown back to this value.
     */
    public final int drawCountdownMax = 20;
    /**
     * A draw is offered only when the two sides together have at most this many pieces.
     */
    public final int maxPiecesForDraw = 5;
    /**
     * Number of consecutive endTurn calls with an unchanged total piece count needed before a draw
     * may be offered.
     */
    public final int drawRepeatLimit = 2;
    /**
     * Counts down from drawCountdownMax once a draw is offered; reaching zero in endTurn draws the
     * round.
     */
    private int countdown = drawCountdownMax;
    protected BoardView board;
    protected Board game;
    private Path currentTurn;
    protected Path previousTurn;
    protected GameManager gameController;
    protected GameSettings settings;
    /**
     * Scores are floats because a drawn round adds 0.5 to each side.
     */
    protected float userWins;
    protected float oppWins;
    /**
     * Decides who starts the next round. It is set to 1 after a loss, to 0 after a win, and
     * flipped after a draw. On first show it is set from the who-starts setting.
     */
    private int turnIndex;

    private TextView userScore;
    private TextView oppScore;
    private TextView matchesLabel;

    /**
     * Move trees for the side to move, one root per movable piece, rebuilt in onUndo and emptied
     * at the end of each turn.
     */
    private List<MoveNode> paths;
    /**
     * Cases holding pieces the side to move may pick this turn; an empty list at the start of a
     * turn ends the round against that side.
     */
    private List<CaseView> selectableCases;
    /**
     * Target nodes whose case equals the last clicked empty case. When it holds exactly two, index
     * 0 belongs to confusionCaseA and index 1 to confusionCaseB.
     */
    private List<MoveNode> pathList = new ArrayList<>();

    /**
     * True while two paths end on the same case and the user must click one of the two choice
     * cases.
     */
    private boolean pathConfusion;
    private boolean redSelected;
    /**
     * While true, clicks on the board place pieces instead of moving them, and the red or black
     * choice decides the side.
     */
    private boolean setupMode;

    private boolean drawOffered;
    /**
     * True when the countdown runs on the user's side, so it only ticks after the user's turns;
     * false means it ticks after the opponent's turns.
     */
    private boolean koulTurn;
    /**
     * Total pieces on both sides at the last check; a smaller total in endTurn means a capture
     * happened.
     */
    private int lastPieceCount;
    /**
     * Consecutive endTurn calls without a capture while no draw is offered.
     */
    private int repeatCount;

    private CaseView selectedCase;
    private CaseView confusionCaseA;
    private CaseView confusionCaseB;
    private MoveNode lastMove;
    private AlertDialog dialog;
    private FirebaseAnalytics analytics;
    private InterstitialAd interstitialAd;
    private int dialogCount;
    private TextView countdownView;
    private TextView userCountdown;
    private TextView oppCountdown;
    private ImageView userIcon;
    private ImageView oppIcon;
    Handler handler = new Handler();

    /**
     * Whole scores print without a fraction, so 2.0 shows as "2" while 2.5 shows as "2.5".
     */
    public String getOppScoreText() {
        return oppWins - (int) oppWins > 0 ? oppWins + "" : ((int) oppWins) + "";
    }

    public String getUserScoreText() {
        return (userWins - (int) userWins) > 0 ? userWins + "" : ((int) userWins) + "";
    }

    /**
     * Draw state is cleared before the board is rebuilt, and game is read again after resetBoard
     * so that it refers to the board's current data before the manager receives it.
     */
    protected void startGame() {
        loadInterstitial();
        resetRound();
        gameController.setState(GameState.INIT);
        board.resetBoard();
        game = board.getBoardData();
        gameController.startGame(this, game, turnIndex);
        board.playInitAnimation();

        // The starting total is the baseline, so the first turns without a capture already count
        // towards repeatCount.
        lastPieceCount = game.getUserPieces().size() + game.getOppoPieces().size();
        hide(userCountdown, oppCountdown, findView(R.id.btn_draw));
        show(userIcon, oppIcon);
        updateLevelIcon();
    }

    /**
     * Picks the opponent icon from the difficulty; the Kabour player type replaces that icon
     * afterwards.
     */
    protected void updateLevelIcon() {
        hide(findView(R.id.opp_icon_rounded));

        switch (settings.getDifficulty()) {
            case Easy:
                oppIcon.setImageResource(R.drawable.ic_level_sharingan_easy);
                break;
            case Medium:
                oppIcon.setImageResource(R.drawable.ic_level_sharingan);
                break;
            case Difficult:
                oppIcon.setImageResource(R.drawable.ic_level_mangekyu);
                break;
            case Dragon:
                oppIcon.setImageResource(R.drawable.ic_level_rinnegan);
        }
        if (GameManager.getInstance().getPlayerType() == PlayerType.Kabour) {
            oppIcon.setImageResource(R.drawable.ic_kabour);
        }
    }

    /**
     * Adds the round result to the score, logs it by opponent type, and asks whether to go on. For
     * example, with a target of 3 and a score of 2.5 : 2, a draw makes it 3 : 2.5, so the match
     * has ended and the draw title becomes a win for the user; at 2.5 : 2.5 a draw gives 3 : 3 and
     * the title stays a draw.
     */
    protected void endGame(Result result) {
        DebugLog.info(result + "");
        String message = "";
        switch (result) {
            case Lose:
                oppWins += 1;
                message = getContext().getString(R.string.you_lose);
                turnIndex = 1;
                break;
            case Win:
                userWins += 1;
                message = getContext().getString(R.string.you_win);
                turnIndex = 0;
                break;
            case Draw:
                userWins += 0.5;
                oppWins += 0.5;
                message = getContext().getString(R.string.draw);
                turnIndex = turnIndex == 0 ? 1 : 0;
        }
        if (GameManager.getInstance().getPlayerType() == PlayerType.Kabour) {
            Analytics.logPostScore(analytics, result, "Kabour");
        } else if (GameManager.getInstance().getPlayerType() == PlayerType.AI) {
            Analytics.logPostScore(analytics, result, "AI");
        } else {
            Analytics.logPostScore(analytics, result, "Player");
        }

        updateScores();

        // A matches setting of 0 means the match has no score target, so the end-of-match dialog
        // never appears and each round only offers to continue.
        int matches = settings.getMatches() != 0 ? settings.getMatches() : Integer.MAX_VALUE;
        // Final, because the positive-button listener reads it to choose between a replay, which
        // zeroes the scores, and continuing the match.
        final boolean matchEnded = matches <= userWins || matches <= oppWins;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String text = getUserScoreText() + " : " + getOppScoreText() + getContext().getString(R.string.continuer);
        if (matchEnded) {
            if (result == Result.Draw) {
                if (userWins > oppWins) {
                    message = getContext().getString(R.string.you_win);
                } else if (userWins < oppWins) {
                    message = getContext().getString(R.string.you_lose);
                }
            }
            builder.setTitle(message);
            text = getContext().getString(R.string.rejouer);

        }
        builder.setMessage(text);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                // The board is cleared and a new round is started first. For a finished match the
                // scores are zeroed only after that, so the new round begins at 0 : 0.
                reset();
                startGame();
                if (matchEnded) {
                    Analytics.logReplay(analytics);
                    userWins = 0;
                    oppWins = 0;
                    updateScores();
                } else
                    Analytics.logContinueGame(analytics);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int i) {
                Analytics.logQuitGame(analytics);
                dialog.dismiss();
                exitGame();
            }
        });
        // The score dialog is shown first and the ad, if one has loaded, opens over it. Each
        // dismissal loads the next ad. When none was ready, one is requested now so the next round
        // can show it.
        dialogCount++;
        this.dialog = builder.create();
        this.dialog.show();
        if (this.interstitialAd != null) {
            this.interstitialAd.show(getActivity());
            this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    loadInterstitial();
                }
            });
        } else {
            loadInterstitial();
        }

    }

    /**
     * Runs after every move, and also directly from onUndo when the side to move has none. It
     * first updates the draw offer and countdown, then decides whether the round is over, then
     * clears the per-turn selection and either ends the round or passes the turn.
     */
    protected void endTurn() {
        final boolean userTurn = gameController.isUserTurn();
        int oppPieceCount = game.getOppoPieces().size();
        int userPieceCount = game.getUserPieces().size();
        if (!drawOffered) {
            // Worked example: a capture leaves 5 pieces, so lastPieceCount becomes 5 and
            // repeatCount 0. The next two turns without a capture raise repeatCount to 2, and if
            // both sides then hold a dame the draw button appears.
            final int count = userPieceCount + oppPieceCount;
            if (count == lastPieceCount)
                ++repeatCount;
            else {
                lastPieceCount = count;
                repeatCount = 0;
            }
            // Offer a draw once few pieces remain, both sides have a dame and nothing was captured for a while
            if (repeatCount >= drawRepeatLimit && (count <= maxPiecesForDraw) && hasDamePieces()) {
                drawOffered = true;
                show(findView(R.id.btn_draw));
                // The countdown goes to the side with more pieces. On equal counts turnIndex
                // decides, and since turnIndex is only ever 0 or 1, one of the two branches always
                // applies.
                if (oppPieceCount > userPieceCount || (oppPieceCount == userPieceCount && (turnIndex == 1))) {
                    countdownView = oppCountdown;
                    oppCountdown.setText(countdown + "");
                    show(countdownView);
                    hide(oppIcon);
                    koulTurn = false;
                } else if (userPieceCount > oppPieceCount || (oppPieceCount == userPieceCount && turnIndex == 0)) {
                    countdownView = userCountdown;
                    countdownView.setText(countdown + "");
                    show(countdownView);
                    hide(userIcon);
                    koulTurn = true;
                }

            }
        } else {

            final int count = userPieceCount + oppPieceCount;
            // Once a draw is offered, a capture restarts the countdown. Otherwise it drops by one
            // only when koulTurn equals userTurn, that is, after a turn of the side whose
            // countdown is shown.
            if (count != lastPieceCount) {
                lastPieceCount = count;
                countdown = drawCountdownMax;
                countdownView.setText(countdown + "");
            } else if (!(koulTurn ^ userTurn)) {
                countdown--;
                countdownView.setText(countdown + "");
            }

            // At zero the round ends in a draw, and no next turn starts behind its dialog.
            if (countdown == 0) {
                drawGame();
                return;
            }
        }

        // Draw is only a default and is used only when the state becomes END. The side to move
        // loses when it has no pieces or no selectable case.
        Result gameResult = Result.Draw;
        if (userPieceCount == 0 || (selectableCases.size() == 0 && userTurn)) {
            gameResult = Result.Lose;
            gameController.setState(GameState.END);
        } else if (oppPieceCount == 0 || (selectableCases.size() == 0 && !userTurn)) {
            gameResult = Result.Win;
            gameController.setState(GameState.END);
        }

        // Paths are hidden while selectedCase still points at the moved piece, because
        // getSelectedPath reads it.
        board.hidePaths(getSelectedPath());
        board.clearPaths(paths);
        selectedCase = null;
        paths.clear();
        selectableCases.clear();
        // The board's turn flag is flipped here; onUndo later sets it again from the manager at
        // the start of the next turn.
        game.setUserTurn(!game.isUserTurn());
        if (gameController.getState() == GameState.END)
            endGame(gameResult);
        else
            gameController.nextTurn();

    }

    /**
     * The load is asynchronous. The field holds the ad once it arrives and is set to null on
     * failure, which makes endGame request a new one.
     */
    private void loadInterstitial() {
        AdRequest request = new AdRequest.Builder()
                .build();
        InterstitialAd.load(getContext(), getString(R.string.interstitial), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                interstitialAd = null;
            }
        });

    }

    /**
     * The home page is shown first, and the board is cleared 300 ms later.
     */
    protected void exitGame() {
        getMainActivity().showHomePage();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 300);
    }

    /**
     * Marks the turn as having reached the koul, recomputes the move trees, and keeps as
     * selectable only the starting cases of the best paths, each listed once. With a single
     * candidate it is clicked at once.
     */
    protected void startKoul() {
        DebugLog.info("+++ Action Koul +++");
        currentTurn.reached = true;
        paths = board.computePaths();
        List<MoveNode> nodes = board.getBoardData().getBestPaths(paths);
        selectableCases.clear();
        for (MoveNode node : nodes) {
            while (node.parent != null)
                node = node.parent;
            if (!selectableCases.contains(node.toCaseView(board)))
                selectableCases.add(node.toCaseView(board));
        }
        if (selectableCases.size() == 1)
            onCaseClick(selectableCases.get(0));
        currentTurn.setNodes(paths);
    }

    /**
     * Does nothing unless neffakh is on and a previous turn exists. If that turn was flagged, the
     * piece it recorded is removed from both the view and the data, and the current turn's move
     * trees and selectable cases are recomputed without it.
     */
    protected void startNfokh() {
        if (previousTurn == null || !settings.isNeffakhOn()) return;
        if (previousTurn.nfakh) {
            board.getCaseView(previousTurn.piece.getBoardCase()).hidePiece();
            Piece piece = previousTurn.piece.getBoardCase().getPiece();
            Board.removePiece(game, piece);
            previousTurn.piece.getBoardCase().setPiece(null);
            board.getCaseView(previousTurn.piece.getBoardCase()).hidePiece();
            paths = board.computePaths();
            selectableCases = board.getMovableCases(paths);
            currentTurn.setNodes(paths);
        }
    }

    /**
     * Runs startKoul only while the user is to move.
     */
    private void onKoulOppoClick() {
        if (!gameController.isUserTurn()) {
            DebugLog.info("Can't execute Koul action at your turn !");
            return;
        }
        startKoul();
    }

    /**
     * Runs startKoul only while the opponent is to move.
     */
    private void onKoulClick() {
        if (gameController.isUserTurn()) {
            DebugLog.info("Can't execute Koul action at your turn !");
            return;
        }
        startKoul();
    }

    /**
     * Runs startNfokh only while the opponent is to move.
     */
    private void onNfokhOppoClick() {
        if (gameController.isUserTurn()) {
            DebugLog.info("Not your turn !");
            return;
        }
        startNfokh();
    }

    /**
     * Runs startNfokh only while the user is to move.
     */
    private void onNfokhClick() {
        if (!gameController.isUserTurn()) {
            DebugLog.info("Not your turn !");
            return;
        }
        startNfokh();
    }

    /**
     * Flags the current turn when the best path available is deeper than the move actually played,
     * for example a best depth of 3 against a played depth of 1. The piece at the root of that
     * best path is then stored for startNfokh to remove on the next turn. It reads the first best
     * path, so getBestPaths must return at least one node.
     */
    protected void prepareNfokh(int depth) {
        List<MoveNode> pathList = board.getBoardData().getBestPaths(paths);
        boolean nfakh = pathList.get(0).depth > depth;
        DebugLog.info("Nfakh : " + nfakh);
        currentTurn.nfakh = nfakh;
        if (nfakh) {
            MoveNode node = pathList.get(0);
            while (node.parent != null) {
                node = node.parent;
            }
            currentTurn.piece = node.toCaseView(board).getCaseData().getPiece();
        }
    }

    /**
     * Clears the highlight on node, on path and on every ancestor of path, then records path as
     * the turn's move and marks it. The do-while reads path.parent first, so path must not be a
     * root.
     */
    protected void rollbackPath(MoveNode node, MoveNode path) {

        node.toCaseView(board).clearHighlight();
        path.toCaseView(board).clearHighlight();
        node = path.parent;
        do {
            node.toCaseView(board).clearHighlight();
            node = node.parent;
        } while (node != null);
        currentTurn.setNode(path);
        path.toCaseView(board).markLastMove();
    }

    private void drawGame() {
        resetRound();
        endGame(Result.Draw);
    }

    /**
     * Returns the move tree of the selected piece, or null when no piece is selected.
     */
    private MoveNode getSelectedPath() {
        if (selectedCase == null) return null;
        return board.getBoardData().getPathFor(paths, selectedCase.getCaseData());
    }

    /**
     * Looks up the label for the matches setting in the matching string arrays. If no value
     * matches, the raw number is shown.
     */
    private String getMatchLabel() {
        String[] matchValues = getResources().getStringArray(R.array.matches_values);
        String[] matchLabels = getResources().getStringArray(R.array.matches_labels);

        String matchLabel = settings.getMatches() + "";
        for (int i = 0; i < matchValues.length; i++) {
            String value = matchValues[i];
            if (value.equals(settings.getMatches() + "")) {
                matchLabel = matchLabels[i];
                break;
            }
        }
        return matchLabel;
    }

    /**
     * Depth-first search below path for the first node on caseView. The node passed in is never
     * matched itself, and a node without children gives null.
     */
    private MoveNode findPath(CaseView caseView, MoveNode path) {
        MoveNode found = null;
        for (MoveNode node : path.children) {
            found = node;
            // A child that is not the target is searched recursively. The result of that search
            // replaces found, so a dead end gives null and the loop moves on to the next child.
            if (found.toCaseView(board) != caseView) {
                found = findPath(caseView, found);
            }
            if (found != null)
                break;
        }
        return found;
    }

    /**
     * True only when each side holds at least one dame.
     */
    private boolean hasDamePieces() {
        int userDames = 0;
        for (int i = 0; i < game.getUserPieces().size(); i++) {
            if (game.getUserPieces().get(i).isDame()) {
                userDames++;
            }
        }
        int oppoDames = 0;
        for (int i = 0; i < game.getOppoPieces().size(); i++) {
            if (game.getOppoPieces().get(i).isDame()) {
                oppoDames++;
            }
        }
        return oppoDames > 0 && userDames > 0;
    }

    /**
     * Clears only the draw offer state. lastPieceCount is set again by startGame.
     */
    private void resetRound() {
        countdown = drawCountdownMax;
        drawOffered = false;
        koulTurn = false;
        repeatCount = 0;
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Both scores are reset to white first, then the leader is shown in goldenrod; a tie leaves
     * both white.
     */
    private void updateScores() {
        userScore.setText(getUserScoreText());
        oppScore.setText(getOppScoreText());
        userScore.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        oppScore.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        if (userWins > oppWins) {
            userScore.setTextColor(ContextCompat.getColor(getContext(), R.color.goldenrodColor));
        } else if (userWins < oppWins) {
            oppScore.setTextColor(ContextCompat.getColor(getContext(), R.color.goldenrodColor));
        }

    }

    /**
     * Removes the choice highlight from both cases and leaves confusion mode; it does nothing when
     * no confusion is active.
     */
    private void clearConfusion() {
        if (pathConfusion) {
            confusionCaseA.clearChoice();
            confusionCaseB.clearChoice();
            confusionCaseA = confusionCaseB = null;
            pathConfusion = false;
        }
    }


    /**
     * Clicking confusion case A or B plays the matching entry of pathList and leaves confusion
     * mode. Any other click keeps the choice pending, and an empty case outside the selected tree
     * also shows the invalid-move feedback.
     */
    private void resolveConfusion(CaseView caseView) {
        DebugLog.info("Path Consufion");
        if (caseView == confusionCaseA)
            executeMove(pathList.get(0));
        else if (caseView == confusionCaseB)
            executeMove(pathList.get(1));
        else {
            if (caseView.getCaseData().getPiece() == null && findPath(caseView, getSelectedPath()) == null) {
                caseView.showInvalidMove();
            }
            return;
        }
        clearConfusion();
    }

    /**
     * The neffakh check must run before the pieces are moved, because prepareNfokh reads the paths
     * computed for the position before this move.
     */
    private void executeMove(MoveNode node) {
        // For example, a three-capture path leaves the moving piece on the leaf case. The walk up
        // through the parents then removes each opponent piece on the way. The start case was
        // emptied just before, so the root is skipped.
        if (settings.isNeffakhOn())
            prepareNfokh(game.getDepth(node));
        Piece moved = selectedCase.getCaseData().getPiece();
        selectedCase.getCaseData().setPiece(null);
        node.toCaseView(board).getCaseData().setPiece(moved);
        selectedCase.hidePiece();
        node.toCaseView(board).showPiece();

        // Remove every opponent piece jumped over along the path
        MoveNode current = node.parent;
        do {
            Piece piece = current.toCaseView(board).getCaseData().getPiece();
            if (piece != null && !game.isCurrentPiece(piece)) {
                current.toCaseView(board).hidePiece();
                Board.removePiece(game, piece);
                current.toCaseView(board).getCaseData().setPiece(null);
            }
            current = current.parent;
        } while (current != null);
        currentTurn.setNode(node);
        node.toCaseView(board).markLastMove();
        endTurn();
    }

    /**
     * Red pieces go into the user's list and black ones into the opponent's. The return value
     * tells onCaseClick whether the click was used up by setup.
     */
    private boolean placeSetupPiece(CaseView caseView) {
        if (setupMode) {
            Piece piece;
            List<Piece> pieces;
            if (redSelected) {
                piece = new Piece(caseView.getCoordinates().column, caseView.getCoordinates().row);
                piece.setRed(true);
                caseView.getCaseData().setPiece(piece);
                caseView.showPiece();
                pieces = board.getBoardData().getUserPieces();
            } else {
                piece = new Piece(caseView.getCoordinates().column, caseView.getCoordinates().row);
                piece.setRed(false);
                caseView.getCaseData().setPiece(piece);
                caseView.showPiece();
                pieces = board.getBoardData().getOppoPieces();
            }
            pieces.add(piece);
        }
        return setupMode;
    }


    /**
     * Callback Implementation
     */

    @Override
    public void onCaseClick(CaseView caseView) {
        Piece piece = caseView.getCaseData().getPiece();
        if (placeSetupPiece(caseView)) return;
        MoveNode path = null;
        if (piece != null && game.isCurrentPiece(piece)) {
            clearConfusion();
            // With ydak on, once a piece is selected no other own piece can be chosen.
            // Clicking another one only shows the "cannot move" feedback.
            if (selectedCase != null && (selectedCase == caseView || settings.isYdakOn())) {
                if (selectedCase != caseView) {
                    DebugLog.info("can not move.");
                    caseView.showCannotMove();
                    return;
                }
                // Clicking the selected piece again looks for a leaf that ends on its own case,
                // that is, a capture chain returning to its start. Without one, the piece is
                // unselected unless ydak keeps it selected.
                MoveNode moveNode = getSelectedPath();
                List<MoveNode> leaves = new ArrayList<>();
                Board.collectLeaves(moveNode, leaves);
                path = null;
                for (MoveNode mn : leaves) {
                    if (mn.boardCase == selectedCase.getCaseData()) {
                        path = mn;
                        break;
                    }
                }
                if (path == null) {
                    if (!settings.isYdakOn()) {
                        DebugLog.info("Piece Unselected");
                        board.hidePaths(getSelectedPath());
                        selectedCase.unselect();
                        selectedCase = null;
                    }
                    return;
                }
            } else {
                if (selectableCases.contains(caseView)) {
                    DebugLog.info("Piece Selected");
                    // The old paths are hidden before selectedCase changes, because
                    // getSelectedPath reads the previous selection.
                    board.hidePaths(getSelectedPath());
                    if (selectedCase != null)
                        selectedCase.unselect();
                    selectedCase = caseView;
                    MoveNode node = getSelectedPath();
                    selectedCase.select();
                    board.showPaths(node);
                } else {
                    DebugLog.info("can not move.");
                    caseView.showCannotMove();
                }
                return;
            }
        } else if (piece == null || game.isCurrentPiece(piece)) {
            DebugLog.info("Case Selected");
            if (pathConfusion) {
                resolveConfusion(caseView);
                return;
            }
            if (selectedCase == null) {
                DebugLog.info("No Selected Piece");
                return;
            }
            MoveNode moveNode = getSelectedPath();
            List<MoveNode> leaves = new ArrayList<>();
            // With koul on, or once the koul is reached, every node counts as a target and
            // not only the leaves, so a capture can stop early.
            if (currentTurn.reached || settings.isKoulOn())
                leaves = board.getBoardData().getAllNodes(moveNode);
            else
                Board.collectLeaves(moveNode, leaves);
            // One matching target plays at once; two start the confusion choice; more than two are
            // rejected. With none, the click falls through to findPath below.
            pathList.clear();
            for (MoveNode mn : leaves) {
                if (mn.toCaseView(board) == caseView) {
                    pathList.add(mn);
                }
            }
            if (pathList.size() == 1) {
                DebugLog.info("A Leaf");
                executeMove(pathList.get(0));
                lastMove = pathList.get(0);
                return;
            } else if (pathList.size() == 2) {
                DebugLog.info("Path Confusion");
                board.hidePaths(moveNode);
                pathConfusion = true;
                MoveNode path1 = pathList.get(0);
                MoveNode path2 = pathList.get(1);
                board.showPath(pathList.get(0));
                board.showPath(pathList.get(1));
                // Two paths end on the same case: the cases right after the point where they split let the user choose
                boolean found = false;
                while (path1.parent != null) {
                    path1 = path1.parent;
                    path2 = path2.parent;
                    if (found) {
                        confusionCaseA = path1.toCaseView(board);
                        confusionCaseB = path2.toCaseView(board);
                        break;
                    }
                    if (path1.toCaseView(board) != path2.toCaseView(board))
                        found = true;
                }
                confusionCaseA.highlightChoice();
                confusionCaseB.highlightChoice();
                return;
            } else if (pathList.size() != 0) {
                caseView.showInvalidMove();
                return;
            }

            // The clicked case is not a listed target, so it must at least lie somewhere inside
            // the selected piece's move tree.
            if ((path = findPath(caseView, getSelectedPath())) == null) {
                caseView.showInvalidMove();
                return;
            }

            // A dame moves straight to any node found by findPath. For other pieces, stopping part
            // way along a path is only allowed when neffakh is on and the koul has been reached.
            if (selectedCase.getCaseData().getPiece().isDame()) {
                executeMove(path);
                return;
            }else if (!settings.isNeffakhOn()){
                return;
            }

            // After the koul is reached, each node of the tree is followed upwards through empty
            // cases until a case holding a piece is met. So the click matches only cases that lie
            // after the last occupied case on some branch.
            MoveNode dameMove = null;
            if (currentTurn.reached) {
                for (MoveNode node : board.getBoardData().getAllNodes(getSelectedPath())) {
                    while (node.toCaseView(this.board).getCaseData().getPiece() == null) {
                        if (node.toCaseView(this.board) == caseView) {
                            dameMove = node;
                            break;
                        }
                        node = node.parent;
                    }
                }
                if (dameMove != null) {
                    executeMove(dameMove);
                } else {
                    caseView.showInvalidMove();
                }
                return;
            }

        } else if (piece != null && !game.isCurrentPiece(piece)) return;

        // Reached from the first branch when the selected piece's own case ends a capture chain.
        // It is also reached from the empty-case branch when neffakh is on and the koul is not
        // reached, using the node findPath found.
        executeMove(path);
    }


    @Override
    public void onShow() {
        userWins = 0;
        oppWins = 0;
        updateScores();
        gameController = GameManager.getInstance();
        settings = gameController.getSettings();
        matchesLabel.setText(getMatchLabel());
        board = (BoardView) findView(R.id.board_view);
        board.setOnBoardListener(this);

        findView(R.id.btn_draw).setOnClickListener(this);
        setClickListeners(findView(R.id.red), findView(R.id.black), findView(R.id.clear), findView(R.id.ok), findView(R.id.btn_gameState));
        hide(findView(R.id.btn_draw));
        if (settings.isNeffakhOn()) {
            show(findView(R.id.btn_nfokh), findView(R.id.btn_nfokh_oppo), findView(R.id.btn_koul), findView(R.id.btn_koul_oppo));
            setClickListeners(findView(R.id.btn_nfokh), findView(R.id.btn_nfokh_oppo), findView(R.id.btn_koul), findView(R.id.btn_koul_oppo));
        } else {
            hide(findView(R.id.btn_nfokh), findView(R.id.btn_nfokh_oppo), findView(R.id.btn_koul), findView(R.id.btn_koul_oppo));
        }
        // Who starts the first round is read from the who-starts setting.
        turnIndex = settings.isUserFirst() ? 0 : 1;
        startGame();
    }

    @Override
    public void updateTurnViews() {
        hide(findView(R.id.oppo_turn_view));
        if (gameController.isUserTurn()) {
            show(findView(R.id.user_turn_view));
            makeInvisible(findView(R.id.thinking_view));
        } else {
            show(findView(R.id.thinking_view));
            makeInvisible(findView(R.id.user_turn_view));
        }
    }

    @Override
    public void navigateBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(R.string.quit);
        builder.setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exitGame();
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    @Override
    public void onUndo() {
        DebugLog.warn("+++ START TURN +++");
        DebugLog.warn(gameController.isUserTurn() ? "+++ USER TURN +++" : "+++ OPPO TURN +++");
        game.setUserTurn(gameController.isUserTurn());
        paths = board.computePaths();
        selectableCases = board.getMovableCases(paths);
        if (selectableCases.size() == 0) {
            endTurn();
            return;
        }
        // With koul on, only the roots of the best paths can be selected. If there is a
        // single one, it is clicked automatically after 300 ms.
        if (settings.isKoulOn()) {
            List<MoveNode> pathlist = game.getBestPaths(paths);
            if (pathlist.size() > 0) {
                paths.clear();
                for (int i = 0; i < pathlist.size(); i++) {
                    paths.add(game.getRoot(pathlist.get(i)));
                }
                selectableCases = board.getMovableCases(paths);
                if (pathlist.size() == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // paths is read when the delayed click runs, not when it is posted.
                            onCaseClick(paths.get(0).toCaseView(board));
                        }
                    }, 300);
                }
            }
        }
        // The turn records rotate: the old previous move is unselected and the finished turn
        // becomes previousTurn with its move marked. On the second turn after a reset previousTurn
        // is still null, and the empty catch lets that pass.
        if (currentTurn != null) {
            try {
                previousTurn.getNode().toCaseView(board).unselect();
            } catch (Exception e) {
            }
            previousTurn = currentTurn;
            try {
                previousTurn.getNode().toCaseView(board).markLastMove();
            } catch (Exception e) {
            }
        }
        currentTurn = new Path();
        currentTurn.setUserTurn(gameController.isUserTurn());
        currentTurn.setDepth(gameController.getLastDepth() + 1);
        currentTurn.setNodes(paths);
        gameController.recordMove(currentTurn);
    }

    @Override
    public void refresh() {
        DebugLog.warn("+++ onBoardInitAnimationEnd +++");
        DebugLog.warn("+++ START GAME +++");
        updateTurnViews();
        gameController.getCurrentPlayer().refresh();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_draw:
                drawGame();
                break;
            case R.id.btn_nfokh:
                onNfokhClick();
                break;
            case R.id.btn_koul:
                onKoulClick();
                break;
            case R.id.btn_nfokh_oppo:
                onNfokhOppoClick();
                break;
            case R.id.btn_koul_oppo:
                onKoulOppoClick();
                break;
            case R.id.red:
                redSelected = true;
                break;
            case R.id.black:
                redSelected = false;
                break;
            case R.id.clear:
                board.clearBoard();
                game = board.createBoardData();
                redSelected = true;
                break;
            case R.id.ok:
                setupMode = !setupMode;
                ((Button) findView(R.id.ok)).setText(setupMode ? "OK" : "SET");
                if (!setupMode) {
                    onUndo();
                }
                break;
            case R.id.btn_gameState:
                findView(R.id.tools).setVisibility(View.GONE);
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.warn("+++ ON CREATE VIEW +++");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        userCountdown = (TextView) findView(R.id.txt_user_draw_countdown);
        oppCountdown = (TextView) findView(R.id.txt_opp_draw_countdown);
        userScore = (TextView) findView(R.id.user_score);
        oppScore = (TextView) findView(R.id.opp_score);
        matchesLabel = (TextView) findView(R.id.nb_of_matches);
        userIcon = (ImageView) findView(R.id.user_icon);
        oppIcon = (ImageView) findView(R.id.opp_icon);
        analytics = FirebaseAnalytics.getInstance(getContext());
        return v;
    }

    @Override
    public void reset() {
        currentTurn = null;
        previousTurn = null;
        selectedCase = null;
        board.clearBoard();
        gameController.setState(GameState.NONE);
    }

    /**
     * Round outcome seen from the user's side; endGame uses it for the score, the next starter and
     * analytics.
     */
    public enum Result {
        Win,
        Lose,
        Draw
    }
}
