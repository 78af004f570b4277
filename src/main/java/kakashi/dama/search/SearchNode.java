/*
 * Node of the game search tree. Each node holds a board, the move that leads to it, its depth and
 * parent, and the score written by an evaluator. The turn tasks read move and bestMove of the
 * chosen child as the from and to cells.
 */
package kakashi.dama.search;

import java.util.List;

import kakashi.dama.Board;
import kakashi.dama.board.MoveNode;
import kakashi.dama.task.TurnSummaryTask;

public class SearchNode {

    private int              score;
    /**
     * Null until the tree is expanded; MinimaxEvaluator treats null and empty alike as a leaf.
     */
    private List<SearchNode> children;
    private Board            board;
    private TurnSummaryTask  summary;
    private int              depth;
    private MoveNode         move;
    private SearchNode       parent;
    private MoveNode         bestMove;

    public SearchNode() {
    }

    /**
     * Board is not set here; it must be added with setBoard before an evaluator reads it.
     */
    public SearchNode(MoveNode move, MoveNode best, int depth, SearchNode parent) {
        this.move = move;
        this.parent = parent;
        this.bestMove = best;
        this.depth = depth;
    }

    public Board getBoard() {
        return board;
    }

    public TurnSummaryTask getSummary() {
        return summary;
    }

    public int getDepth() {
        return depth;
    }

    public MoveNode getMove() {
        return move;
    }

    public List<SearchNode> getChildren() {
        return children;
    }

    public SearchNode getParent() {
        return parent;
    }

    public int getScore() {
        return score;
    }

    public MoveNode getBestMove() {
        return bestMove;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public void setSummary(TurnSummaryTask summary) {
        this.summary = summary;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setMove(MoveNode move) {
        this.move = move;
    }

    public void setChildren(List<SearchNode> children) {
        this.children = children;
    }

    public void setParent(SearchNode parent) {
        this.parent = parent;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setBestMove(MoveNode bestMove) {
        this.bestMove = bestMove;
    }

    @Override
    public String toString() {
        StringBuilder b;
        // Prefixes the attached turn summary when one exists; otherwise only the score is printed.
        if (getSummary() != null) {
            b = new StringBuilder();
            b.append(getSummary().toString());
            b.append(" Score : ");
            b.append(getScore());
        } else {
            b = new StringBuilder();
            b.append("Score : ");
            b.append(getScore());
        }
        return b.toString();
    }

}
