/*
 * Coordinates a match through a process-wide singleton. startGame builds the turn order: the user
 * always comes first in players, followed by a local opponent or a delayed AI player depending on
 * playerType, and it also picks who starts. nextTurn then rotates currentPlayer and updates the
 * GameState, which sets the board's user-turn flag. It also notifies the turn listener and
 * refreshes the new player unless the game has ended. setPlayerType must be called before
 * startGame for a second player to be added.
 */
package kakashi.dama.game;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.Board;
import kakashi.dama.action.BaseAction;
import kakashi.dama.action.DelayedAction;
import kakashi.dama.action.IdleAction;
import kakashi.dama.action.WaitAction;
import kakashi.dama.board.Path;
import kakashi.dama.ui.fragment.GameTurnListener;
import kakashi.dama.util.DebugLog;

public class GameManager {

	public enum GameState {
		NONE, INIT, USER_TURN, OPPO_TURN, COMPUTING, END
	}

	private static GameManager instance;
	private Board board;
	private WaitAction userPlayer;
	private DelayedAction aiPlayer;
	private IdleAction oppoPlayer;
	private GameState state = GameState.INIT;

	private BaseAction currentPlayer;
	/**
	 * Moves in play order; getLastDepth reads only the newest entry.
	 */
	private List<Path> moveHistory = new ArrayList<Path>();
	private List<BaseAction> players = new ArrayList<BaseAction>();
	private GameTurnListener turnListener;
	private PlayerType playerType;
	private GameSettings settings = new GameSettings();

	private GameManager() {
	}

	public static GameManager getInstance() {
		if (instance == null)
			instance = new GameManager();
		return instance;
	}

	/**
	 * Round-robin over players: with two players index 1 wraps to 0 and index 0 advances to 1.
	 * Failures are logged rather than thrown, so nextTurn still continues.
	 */
	private void switchPlayer() {
		try {
			int from = players.indexOf(currentPlayer);
			int nextIndex = (from == players.size() - 1) ? 0 : from + 1;
			currentPlayer = players.get(nextIndex);
			DebugLog.warn(String.format("Change Player \nFrom : %s\nTo : %s\n", from, players.indexOf(currentPlayer)));
			DebugLog.warn(String.format("Change Player \nFrom : %s\nTo : %s\n", players.get(from).getClass()
					.getSimpleName(), currentPlayer.getClass().getSimpleName()));
			if (getState() != GameState.END)
				setState(isUserTurn() ? GameState.USER_TURN : GameState.OPPO_TURN);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public void recordMove(Path p) {
		if (p != null)
			moveHistory.add(p);
	}

	public void nextTurn() {
		switchPlayer();
		// turnListener must have been set by startGame before the first turn.
		turnListener.updateTurnViews();
		if (state != GameState.END)
			currentPlayer.refresh();
	}

	public BaseAction getCurrentPlayer() {
		return currentPlayer;
	}

	public GameSettings getSettings() {
		return settings;
	}

	public GameState getState() {
		return state;
	}

	/**
	 * Depth of the latest recorded move, or 0 before any move is recorded.
	 */
	public int getLastDepth() {
		int s = 0;
		if (!moveHistory.isEmpty())
			s = moveHistory.get(moveHistory.size() - 1).getDepth();
		return s;
	}

	public PlayerType getPlayerType() {
		return playerType;
	}

	public void startGame(GameTurnListener turnListener, Board board, int level) {
		this.board = board;
		this.turnListener = turnListener;
		this.userPlayer = new WaitAction(turnListener);
		players.clear();
		moveHistory.clear();
		players.add(userPlayer);
		if (playerType == PlayerType.OppPlayer) {
			oppoPlayer = new IdleAction(this.turnListener);
			players.add(oppoPlayer);
		} else if (playerType == PlayerType.AI || playerType == PlayerType.Kabour) {
			aiPlayer = new DelayedAction(this.turnListener);
			players.add(aiPlayer);
		}
		// level is an index into players: 0 lets the user start, while 1 lets the added opponent
		// or AI start and exists only for those player types.
		currentPlayer = players.get(level);
	}

	public boolean isUserTurn() {
		// The user is at index 0 because startGame adds it first.
		return currentPlayer == players.get(0);
	}

	public void setState(GameState state) {
		DebugLog.info(String.format("Change GameState \nFrom : %s\nTo : %s\n.", this.state.toString(), state.toString()));
		this.state = state;
		// Needs the board set by startGame; states other than the two turn states leave the
		// board's flag unchanged.
		if (state == GameState.USER_TURN)
			board.setUserTurn(true);
		else if (state == GameState.OPPO_TURN)
			board.setUserTurn(false);
	}

	public void setPlayerType(PlayerType playerType) {
		this.playerType = playerType;
	}

}
