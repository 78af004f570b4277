package kakashi.dama.board;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a chosen node, its depth and the node list; userTurn, reached and nfakh start false.
 */
public class Path {
    private boolean userTurn;

    public boolean reached;
    public boolean nfakh;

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

    public void setUserTurn(boolean userTurn) {
        this.userTurn = userTurn;
    }
}
