/*
 * A node in a tree of moves, linked to a parent and children and carrying a depth, a Move and a
 * BoardCase. A node counts as a branch once it has any child, and it prints, and maps to a
 * CaseView, through its BoardCase.
 */
package kakashi.dama.board;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.BoardCase;
import kakashi.dama.BoardView;
import kakashi.dama.CaseView;
import kakashi.dama.Move;

public class MoveNode {
    public List<MoveNode> children = new ArrayList<>();

    public Move move;
    public MoveNode parent;
    public int depth;

    public BoardCase boardCase;

    public MoveNode(BoardCase bcase) {
        super();

        boardCase = bcase;
    }

    public boolean isBranch() {
        return hasChildren();
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public CaseView toCaseView(BoardView board) {
        return board.getCaseView(boardCase);
    }

    @Override
    public String toString() {
        return boardCase.getCoordinate().toString();
    }
}
