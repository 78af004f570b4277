/*
 * Resolves a played move from its from and to coordinates into move nodes and the pieces it
 * captures, then records both sides' piece counts.
 */
package kakashi.dama.task;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.Board;
import kakashi.dama.board.Coordinate;
import kakashi.dama.board.MoveNode;
import kakashi.dama.board.Piece;

public class TurnSummaryTask extends Task {

    private Board           board;
    private Coordinate      fromCell;
    private Coordinate      toCell;

    private MoveNode        origin;
    private MoveNode        target;
    private List<Piece>     pieces;
    private int             userPieces;
    private int             oppoPieces;

    public TurnSummaryTask(Board board, Coordinate from, Coordinate to) {
        this.board = board;
        this.fromCell = from;
        this.toCell = to;
    }


    @Override
    public void execute() {
        List<MoveNode> availableMoves = board.getAvailableMoves();
        // The origin is the available move starting at fromCell; every node reachable from it is
        // then searched for toCell.
        origin = board.findNode(availableMoves, fromCell);
        List<MoveNode> availableMoveNodes = new ArrayList<MoveNode>();
        Board.collectNodes(origin, availableMoveNodes);
        for (MoveNode node : availableMoveNodes) {
            if (node.boardCase.getCoordinate().equals(toCell)) {
                target = node;
                break;
            }
        }
        // When no collected node lies on toCell, Board.findTarget is tried; if there is still no
        // target, pieces stays null.
        if (target == null)
            target = Board.findTarget(toCell, origin);
        if (target != null) {
            pieces = Board.computeCapturedPieces(board, origin, target);
        }
        userPieces = board.getUserPieces().size();
        oppoPieces = board.getOppoPieces().size();
    }

    @Override
    public String toString() {
        // Requires origin and target to be resolved; otherwise it throws NullPointerException.
        return String.format("User : %d , Oppo : %d | %s => %s", userPieces, oppoPieces, origin.boardCase.getCoordinate(),
                target.boardCase.getCoordinate());
    }
}
