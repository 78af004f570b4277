package kakashi.dama;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.board.Coordinate;
import kakashi.dama.board.MoveNode;
import kakashi.dama.board.Piece;
import kakashi.dama.search.SearchNode;

/**
 * The position and the rules. Red (the user's pieces) starts on the bottom rows and moves
 * up; black starts on the top rows and moves down.
 */
public class Board {

    public static final int size = 10;
    /**
     * Row and column steps of the four diagonals. Their order sets the order of each node's
     * children, and so of getBestPaths' results, which the tests index into.
     */
    private static final int[][] directions = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
    /**
     * A dame counts as three men in evaluateBoard.
     */
    private static final int dameValue = 3;

    /**
     * Nodes visited by alphaBeta since it was last reset.
     */
    public static int alphaBetaCounter;

    /**
     * Indexed [row][column], each 0..size-1; getCase does no bounds check.
     */
    private final BoardCase[][] cases = new BoardCase[size][size];
    private final List<Piece> userPieces = new ArrayList<>();
    private final List<Piece> oppoPieces = new ArrayList<>();
    /**
     * False on a new board, so black moves first unless it is set.
     */
    private boolean userTurn;

    public Board(boolean startPosition) {
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                cases[row][column] = new BoardCase(row, column);
                // Dark cases have row + column odd. Black fills rows 0-3 and red rows 6-9, five
                // cases per row: 20 pieces a side.
                if (startPosition && cases[row][column].isDark() && (row < 4 || row >= size - 4)) {
                    // Piece takes the column first, then the row.
                    Piece piece = new Piece(column, row);
                    // The colour must be set before setPiece, whose far-row promotion test reads
                    // it.
                    piece.setRed(row >= size - 4);
                    cases[row][column].setPiece(piece);
                    if (piece.isRed())
                        userPieces.add(piece);
                    else
                        oppoPieces.add(piece);
                }
            }
        }
    }

    public BoardCase getCase(int row, int column) {
        return cases[row][column];
    }

    public BoardCase getCase(Coordinate c) {
        return cases[c.row][c.column];
    }

    /**
     * The red pieces.
     */
    public List<Piece> getUserPieces() {
        // The live list: adding or removing here changes the board, as the tests' setup does.
        return userPieces;
    }

    /**
     * The black pieces.
     */
    public List<Piece> getOppoPieces() {
        return oppoPieces;
    }

    public boolean isUserTurn() {
        return userTurn;
    }

    public void setUserTurn(boolean userTurn) {
        this.userTurn = userTurn;
    }

    public boolean isCurrentPiece(Piece piece) {
        return piece.isRed() == userTurn;
    }

    /**
     * One root per piece of the side to move that can move, with the tree of its moves below it:
     * one node per case passed, an enemy that is taken included. Capturing is not compulsory.
     */
    public List<MoveNode> getAvailableMoves() {
        List<MoveNode> roots = new ArrayList<>();
        for (Piece piece : userTurn ? userPieces : oppoPieces) {
            MoveNode root = new MoveNode(piece.getBoardCase());
            int row = root.boardCase.getCoordinate().row;
            int column = root.boardCase.getCoordinate().column;
            for (int[] d : directions) {
                // A dame flies all four ways; a man steps one case forward only, row -1 for red
                // and +1 for black. Plain steps have depth 0.
                if (piece.isDame())
                    fly(root, d, piece, new ArrayList<Piece>(), true);
                else if (d[0] == (piece.isRed() ? -1 : 1) && isEmpty(row + d[0], column + d[1], piece))
                    addChild(root, cases[row + d[0]][column + d[1]], 0);
            }
            // A man may take in all four directions, backward too. Depth counts captures from 0 at
            // the root.
            if (!piece.isDame())
                jump(root, piece, new ArrayList<Piece>());
            // Pieces with no move get no root, so an empty list means the side to move is blocked
            // or has no pieces.
            if (root.hasChildren())
                roots.add(root);
        }
        return roots;
    }

    /**
     * A man's captures from node's case, in the four directions, chained.
     */
    private void jump(MoveNode node, Piece piece, List<Piece> taken) {
        int row = node.boardCase.getCoordinate().row;
        int column = node.boardCase.getCoordinate().column;
        for (int[] d : directions) {
            if (canTake(row + d[0], column + d[1], d, piece, taken)) {
                // The enemy's node adds one capture and its landing shares that depth, so a node's
                // depth is the number of pieces taken to reach it.
                MoveNode enemy = addChild(node, cases[row + d[0]][column + d[1]], node.depth + 1);
                MoveNode landing = addChild(enemy, cases[row + 2 * d[0]][column + 2 * d[1]], enemy.depth);
                // Taken pieces stay on their cases during the search, so a chain can neither pass
                // over one nor take it twice.
                taken.add(enemy.boardCase.getPiece());
                jump(landing, piece, taken);
                // Undone after the branch so sibling branches start from the same taken set.
                taken.remove(taken.size() - 1);
            }
        }
    }

    /**
     * A dame's flight from node's case along d: one node per empty case, then, when the first
     * piece met can be taken, its node and one node per landing case, each landing chaining
     * further. Without a capture the empty cases are only added when plain moves are allowed.
     */
    private void fly(MoveNode node, int[] d, Piece piece, List<Piece> taken, boolean plain) {
        int row = node.boardCase.getCoordinate().row + d[0];
        int column = node.boardCase.getCoordinate().column + d[1];
        // Stops on the first case that is off the board or holds a piece other than the mover.
        while (isEmpty(row, column, piece)) {
            row += d[0];
            column += d[1];
        }
        // Only that first piece can be taken, and only with an empty case right behind it.
        boolean capture = canTake(row, column, d, piece, taken);
        // After a capture (plain false) only further captures extend the chain.
        if (!capture && !plain)
            return;
        MoveNode last = node;
        // The flight's cases form one branch, each a child of the one before, all at node's depth.
        for (int r = node.boardCase.getCoordinate().row + d[0], c = node.boardCase.getCoordinate().column + d[1];
                r != row; r += d[0], c += d[1])
            last = addChild(last, cases[r][c], node.depth);
        if (!capture)
            return;
        // The piece taken, one capture deeper.
        last = addChild(last, cases[row][column], node.depth + 1);
        taken.add(last.boardCase.getPiece());
        List<MoveNode> landings = new ArrayList<>();
        // Every empty case beyond the piece is a landing, each chained after the previous one at
        // the same depth.
        for (row += d[0], column += d[1]; isEmpty(row, column, piece); row += d[0], column += d[1]) {
            last = addChild(last, cases[row][column], last.depth);
            landings.add(last);
        }
        // From each landing only captures may follow, in any direction.
        for (MoveNode landing : landings) {
            for (int[] next : directions) {
                // Along d only the last landing goes on; the others would repeat its cases.
                if (next != d || landing == last)
                    fly(landing, next, piece, taken, false);
            }
        }
        // Undone so the caller's other directions see the taken set as it was.
        taken.remove(taken.size() - 1);
    }

    /**
     * The parent link is what getRoot, showPath, computeCapturedPieces and removePieces walk back
     * along.
     */
    private MoveNode addChild(MoveNode parent, BoardCase boardCase, int depth) {
        MoveNode node = new MoveNode(boardCase);
        node.parent = parent;
        node.depth = depth;
        parent.children.add(node);
        return node;
    }

    private boolean isInside(int row, int column) {
        return row >= 0 && row < size && column >= 0 && column < size;
    }

    /**
     * The moving piece's own starting case counts as empty.
     */
    private boolean isEmpty(int row, int column, Piece piece) {
        // This lets a capture chain return to or cross the mover's starting case.
        return isInside(row, column) && (cases[row][column].getPiece() == null || cases[row][column].getPiece() == piece);
    }

    private boolean canTake(int row, int column, int[] d, Piece piece, List<Piece> taken) {
        if (!isInside(row, column))
            return false;
        Piece other = cases[row][column].getPiece();
        // Besides being an enemy not yet taken, the case right behind it along d must be empty.
        return other != null && other.isRed() != piece.isRed() && !taken.contains(other)
                && isEmpty(row + d[0], column + d[1], piece);
    }

    /**
     * The move ends with the most captures over all the given roots.
     */
    public List<MoveNode> getBestPaths(List<MoveNode> paths) {
        List<MoveNode> leaves = new ArrayList<>();
        for (MoveNode root : paths)
            collectEnds(root, leaves);
        // Starts at 0: without captures every end (depth 0) is kept, and no roots give an empty
        // list.
        int max = 0;
        for (MoveNode leaf : leaves)
            max = Math.max(max, leaf.depth);
        List<MoveNode> bests = new ArrayList<>();
        for (MoveNode leaf : leaves) {
            // Ties are all kept.
            if (leaf.depth == max)
                bests.add(leaf);
        }
        return bests;
    }

    public MoveNode getRoot(MoveNode node) {
        while (node.parent != null)
            node = node.parent;
        return node;
    }

    public MoveNode getPathFor(List<MoveNode> paths, BoardCase c) {
        return findNode(paths, c.getCoordinate());
    }

    public MoveNode findNode(List<MoveNode> paths, Coordinate c) {
        for (MoveNode root : paths) {
            if (root.boardCase.getCoordinate().equals(c))
                return root;
        }
        return null;
    }

    public List<MoveNode> getAllNodes(MoveNode node) {
        List<MoveNode> nodes = new ArrayList<>();
        collectNodes(node, nodes);
        return nodes;
    }

    public int getDepth(MoveNode node) {
        return node.depth;
    }

    /**
     * Black's material minus red's, a dame worth dameValue men.
     */
    public int evaluateBoard() {
        int score = 0;
        for (Piece piece : oppoPieces)
            score += piece.isDame() ? dameValue : 1;
        for (Piece piece : userPieces)
            score -= piece.isDame() ? dameValue : 1;
        return score;
    }

    public static void collectLeaves(MoveNode node, List<MoveNode> out) {
        if (!node.hasChildren())
            out.add(node);
        for (MoveNode child : node.children)
            collectLeaves(child, out);
    }

    /**
     * Where a move from root may end: a man's leaves; for a dame, every empty case below root
     * (each case of a flight and each landing beyond a taken piece) and its own starting case.
     */
    private static void collectEnds(MoveNode root, List<MoveNode> out) {
        // A root's case holds the piece whose moves it starts.
        Piece piece = root.boardCase.getPiece();
        // A man may only stop where its chain ends.
        if (!piece.isDame()) {
            collectLeaves(root, out);
            return;
        }
        List<MoveNode> nodes = new ArrayList<>();
        collectNodes(root, nodes);
        for (MoveNode node : nodes) {
            // Enemy nodes hold a piece and are skipped, so a dame may stop anywhere on a flight or
            // a landing, even mid-chain.
            if (node.boardCase.getPiece() == null || node.boardCase.getPiece() == piece)
                out.add(node);
        }
    }

    /**
     * Every node below node, not node itself.
     */
    public static void collectNodes(MoveNode node, List<MoveNode> out) {
        for (MoveNode child : node.children) {
            out.add(child);
            collectNodes(child, out);
        }
    }

    /**
     * The first node on c in root's tree, root included, or null.
     */
    public static MoveNode findTarget(Coordinate c, MoveNode root) {
        // Depth-first; a case reached by several branches yields the first one found.
        if (root.boardCase.getCoordinate().equals(c))
            return root;
        for (MoveNode child : root.children) {
            MoveNode target = findTarget(c, child);
            if (target != null)
                return target;
        }
        return null;
    }

    /**
     * The enemy pieces standing on the path from origin down to target, in path order.
     */
    public static List<Piece> computeCapturedPieces(Board b, MoveNode origin, MoveNode target) {
        Piece mover = b.getCase(origin.boardCase.getCoordinate()).getPiece();
        List<Piece> pieces = new ArrayList<>();
        // target must lie below origin in one tree, or the walk runs past the root.
        for (MoveNode node = target; node != origin; node = node.parent) {
            Piece piece = b.getCase(node.boardCase.getCoordinate()).getPiece();
            // Pieces are read from b by coordinate; inserting at the front keeps path order from
            // origin to target.
            if (piece != null && piece.isRed() != mover.isRed())
                pieces.add(0, piece);
        }
        return pieces;
    }

    /**
     * Drops the piece from its list and empties its case; the piece keeps its case.
     */
    public static void removePiece(Board b, Piece p) {
        if (p.isRed())
            b.userPieces.remove(p);
        else
            b.oppoPieces.remove(p);
        p.getBoardCase().setPiece(null);
    }

    /**
     * Plays the move from -> to on b, matching toNode's path by coordinates (toNode may belong to
     * another copy of the board), and returns the pieces taken.
     */
    public static List<Piece> removePieces(Board b, Coordinate from, Coordinate to, MoveNode toNode) {
        Piece piece = b.getCase(from).getPiece();
        List<Piece> captured = new ArrayList<>();
        // Walks up to the root inclusive; the root holds the mover, which is not an enemy, so it
        // is never collected.
        for (MoveNode node = toNode; node != null; node = node.parent) {
            Piece other = b.getCase(node.boardCase.getCoordinate()).getPiece();
            if (other != null && other.isRed() != piece.isRed())
                captured.add(0, other);
        }
        // Captures are removed before the mover is placed; when to equals from, clearing from and
        // then setting to leaves the mover on its own case.
        for (Piece other : captured)
            removePiece(b, other);
        b.getCase(from).setPiece(null);
        // setPiece promotes only on this final case, so a man crossing its far row mid-chain stays
        // a man.
        b.getCase(to).setPiece(piece);
        return captured;
    }

    /**
     * A copy with new cases and pieces, the same side to move.
     */
    private Board copy() {
        // Starts with no pieces, so each piece is added once below.
        Board board = new Board(false);
        board.userTurn = userTurn;
        List<Piece> pieces = new ArrayList<>(userPieces);
        pieces.addAll(oppoPieces);
        for (Piece piece : pieces) {
            Coordinate c = piece.getBoardCase().getCoordinate();
            Piece copy = new Piece(c.column, c.row);
            // Colour and rank are set before setPiece, whose promotion test reads the colour.
            copy.setRed(piece.isRed());
            copy.setDame(piece.isDame());
            board.getCase(c).setPiece(copy);
            // Pieces keep their list order, so moves on the copy come out in the same order as on
            // the original.
            if (copy.isRed())
                board.userPieces.add(copy);
            else
                board.oppoPieces.add(copy);
        }
        return board;
    }

    /**
     * The node reached by playing root -> leaf on a copy of parent's board, the turn passed.
     */
    private static SearchNode play(SearchNode parent, MoveNode root, MoveNode leaf) {
        SearchNode node = new SearchNode(root, leaf, parent.getDepth() + 1, parent);
        // The parent's board is never changed; root and leaf are applied to the copy by
        // coordinate.
        Board board = parent.getBoard().copy();
        removePieces(board, root.boardCase.getCoordinate(), leaf.boardCase.getCoordinate(), leaf);
        // The turn passes after the move.
        board.setUserTurn(!board.isUserTurn());
        node.setBoard(board);
        return node;
    }

    /**
     * Builds the whole search tree below root down to the absolute depth given.
     */
    public static void expandTree(SearchNode root, int depth) {
        List<SearchNode> children = new ArrayList<>();
        // Depth is absolute: a root at depth 0 with depth 2 gets two plies below it. Every node,
        // leaf included, gets a children list.
        if (root.getDepth() < depth) {
            for (MoveNode move : root.getBoard().getAvailableMoves()) {
                List<MoveNode> leaves = new ArrayList<>();
                // Every end, not only the best ones, since taking the most is not required.
                collectEnds(move, leaves);
                for (MoveNode leaf : leaves) {
                    SearchNode child = play(root, move, leaf);
                    expandTree(child, depth);
                    children.add(child);
                }
            }
        }
        root.setChildren(children);
    }

    /**
     * Fail-soft alpha-beta over depth more plies, building the tree as it goes. It cuts only when
     * alpha > beta, so a child whose score is only a bound never equals its parent's score.
     */
    public static int alphaBeta(SearchNode node, int depth, int alpha, int beta, boolean max) {
        // Counts every call, leaves included; nothing here resets it.
        alphaBetaCounter++;
        List<SearchNode> children = new ArrayList<>();
        node.setChildren(children);
        // At depth 0 no moves are built, so the node is scored as a leaf.
        List<MoveNode> moves = depth > 0 ? node.getBoard().getAvailableMoves() : new ArrayList<MoveNode>();
        // A side with no move is scored by material alone, with no special win or loss value.
        if (moves.isEmpty()) {
            node.setScore(node.getBoard().evaluateBoard());
            return node.getScore();
        }
        // Every root returned has at least one end, so best is always replaced.
        int best = max ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        for (MoveNode move : moves) {
            List<MoveNode> leaves = new ArrayList<>();
            collectEnds(move, leaves);
            for (MoveNode leaf : leaves) {
                SearchNode child = play(node, move, leaf);
                children.add(child);
                int score = alphaBeta(child, depth - 1, alpha, beta, !max);
                if (max) {
                    best = Math.max(best, score);
                    alpha = Math.max(alpha, best);
                } else {
                    best = Math.min(best, score);
                    beta = Math.min(beta, best);
                }
                // Stops this root's ends; the check below stops the remaining roots.
                if (alpha > beta)
                    break;
            }
            if (alpha > beta)
                break;
        }
        node.setScore(best);
        return best;
    }
}
