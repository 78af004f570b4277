package kakashi.dama.board;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a chosen node, its depth and the node list; finished, reached and selected start false.
 */
public class Path {
    private boolean finished;

    public boolean reached;
    public boolean selected;

    public Piece piece;

    private MoveNode node;
    private int depth;
    private List<MoveNode> nodes = new ArrayList<>();

    public MoveNode getNode() {
        return node;
    }

    public int getDepth() {
        return depth;
    }

    public void setNode(MoveNode node) {
        this.node = node;
    }

    /**
     * Keeps the given list itself, so later changes by the caller show through here.
     */
    public void setNodes(List<MoveNode> nodes) {
        this.nodes = nodes;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
