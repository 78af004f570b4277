/*
 * Chooses and plays a move for the given side with minimax. The full tree is built to depth and
 * scored by MinimaxEvaluator through SearchRunner. A random child tied with the root score is then
 * kept, and its move is applied to the board along with its captures.
 */
package kakashi.dama.task;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.Board;
import kakashi.dama.board.MoveNode;
import kakashi.dama.search.MinimaxEvaluator;
import kakashi.dama.search.SearchNode;
import kakashi.dama.search.SearchRunner;
import kakashi.dama.util.DebugLog;

public class MinimaxTurnTask extends Task {

    private Board           board;
    private boolean         userTurn;
    private final int       depth;

    private MoveNode        bestFrom;
    private MoveNode        bestTo;
    private int             userPieces;
    private int             oppoPieces;

    public MinimaxTurnTask(Board board, boolean userTurn, int depth) {
        this.board = board;
        this.userTurn = userTurn;
        this.depth = depth;
    }

    @Override
    public void execute() {
        // Sets the side the tree starts from, which decides whether the root minimizes or
        // maximizes.
        board.setUserTurn(userTurn);
        SearchNode root = new SearchNode();
        root.setBoard(board);
        Board.expandTree(root, depth);
        SearchRunner runner = new SearchRunner(new MinimaxEvaluator(root, depth));
        runner.run();
        List<SearchNode> bests = new ArrayList<SearchNode>();
        // Ties are collected so that equally scored moves can be picked at random.
        for (SearchNode node : root.getChildren()) {
            if (node.getScore() == root.getScore())
                bests.add(node);
        }
        // With no move for the side to play, nothing is played and bestFrom and bestTo stay null.
        if (bests.isEmpty())
            return;
        SearchNode node = bests.get((int) (Math.random() * bests.size()));
        bestFrom = node.getMove();
        bestTo = node.getBestMove();
        // Keeps only the chosen child, stepping the index back after each removal.
        for (int i = 0; i < root.getChildren().size(); i++) {
            SearchNode n = root.getChildren().get(i);
            if (n != node) {
                root.getChildren().remove(n);
                i--;
            }
        }
        Board.removePieces(board, getBestFrom().boardCase.getCoordinate(), getBestTo().boardCase.getCoordinate(), getBestTo());
        userPieces = board.getUserPieces().size();
        oppoPieces = board.getOppoPieces().size();
        DebugLog.info((userTurn ? "UserTurn | " : "OppTurn | ") + toString());
    }

    public MoveNode getBestFrom() {
        return bestFrom;
    }

    public MoveNode getBestTo() {
        return bestTo;
    }

    @Override
    public String toString() {
        // Only valid after execute has found a move, since both cells are dereferenced.
        return String.format("%s => %s | User : %d , Oppo : %d", bestFrom.boardCase.getCoordinate(), bestTo.boardCase.getCoordinate(),
                userPieces, oppoPieces);
    }


}
