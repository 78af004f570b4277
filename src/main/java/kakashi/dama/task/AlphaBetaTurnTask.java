/*
 * Chooses and applies the non-user side's move with alpha-beta search. The search fills the root's
 * children with scores, and one child matching the root's best score is picked at random. The tree
 * is then cut down to that child, and the move's captured pieces are removed from the board.
 * Afterwards bestFrom, bestTo, score and removedCount hold the outcome.
 */
package kakashi.dama.task;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.Board;
import kakashi.dama.board.MoveNode;
import kakashi.dama.search.SearchNode;
import kakashi.dama.util.DebugLog;

public class AlphaBetaTurnTask extends Task {

    private Board           board;
    private final boolean   userTurn;
    private final int       depth;

    private MoveNode        bestFrom;
    private MoveNode        bestTo;
    private int             userPieces;
    private int             oppoPieces;
    public int              removedCount;
    public int              score;


    public AlphaBetaTurnTask(Board board, boolean userTurn, int depth) {
        this.board = board;
        this.userTurn = userTurn;
        this.depth = depth;
    }

    @Override
    public void execute() {
        // The search always starts with the non-user side to move; userTurn only labels the log
        // line.
        board.setUserTurn(false);
        SearchNode root = new SearchNode();
        root.setBoard(board);
        // Static counter, reset so the log shows the nodes visited by this search alone.
        Board.alphaBetaCounter = 0;
        Board.alphaBeta(root, depth, Integer.MIN_VALUE, Integer.MAX_VALUE, true);
        DebugLog.info("AlphaBeta Counter : " + Board.alphaBetaCounter);
        List<SearchNode> bests = new ArrayList<SearchNode>();
        for (SearchNode node : root.getChildren()) {
            if (node.getScore() == root.getScore())
                bests.add(node);
        }
        score = root.getScore();
        DebugLog.info("Score : " + score);
        if (!bests.isEmpty()) {
            // Uniform pick among ties; for example, three ties and a random value of 0.7 give
            // index 2.
            SearchNode node = bests.get((int) (Math.random() * bests.size()));
            bestFrom = node.getMove();
            bestTo = node.getBestMove();

            // Drops every other child; the index steps back after each removal because the list
            // shifts left.
            for (int i = 0; i < root.getChildren().size(); i++) {
                SearchNode n = root.getChildren().get(i);
                if (n != node) {
                    root.getChildren().remove(n);
                    i--;
                }
            }

            removedCount = Board.removePieces(board, getBestFrom().boardCase.getCoordinate(), getBestTo().boardCase.getCoordinate(),
                    getBestTo()).size();
            System.out.println("Removed Pieces : " + removedCount);
            userPieces = board.getUserPieces().size();
            oppoPieces = board.getOppoPieces().size();
            DebugLog.info((userTurn ? "UserTurn | " : "OppTurn | ") + toString());
        }
    }

    public MoveNode getBestFrom() {
        return bestFrom;
    }

    public MoveNode getBestTo() {
        return bestTo;
    }

    @Override
    public String toString() {
        return String.format("%s => %s | User : %d , Opp : %d", bestFrom.boardCase.getCoordinate(), bestTo.boardCase.getCoordinate(),
                userPieces, oppoPieces);
    }

}
