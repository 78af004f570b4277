/*
 * Tests the rules and the search on small positions built on an empty board. place puts a piece on
 * its case and also adds it to its side's list; both steps are needed because Board finds the
 * movers in the lists but tests emptiness and captures on the cases. Coordinates are built with at
 * and compared with equals.
 */
package kakashi.dama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kakashi.dama.board.Coordinate;
import kakashi.dama.board.MoveNode;
import kakashi.dama.board.Piece;
import kakashi.dama.search.SearchNode;
import kakashi.dama.task.AlphaBetaTurnTask;
import kakashi.dama.task.MinimaxTurnTask;
import kakashi.dama.task.TurnSummaryTask;

public class BoardTest {

    /**
     * A new board has userTurn false, so black moves unless a test calls setUserTurn(true).
     */
    private final Board board = new Board(false);

    /**
     * Piece takes the column first. Setting the piece also promotes a man placed on its far row,
     * which the last assertion of the promotion test relies on.
     */
    private Piece place(int row, int column, boolean red) {
        Piece piece = new Piece(column, row);
        piece.setRed(red);
        board.getCase(row, column).setPiece(piece);
        (red ? board.getUserPieces() : board.getOppoPieces()).add(piece);
        return piece;
    }

    private static Coordinate at(int row, int column) {
        Coordinate c = new Coordinate();
        c.row = row;
        c.column = column;
        return c;
    }

    @Test
    public void startPositionMovesTheFrontMenOneCaseForward() {
        Board start = new Board(true);
        start.setUserTurn(true);
        List<MoveNode> roots = start.getAvailableMoves();
        // The front red men stand on row 6, columns 1, 3, 5, 7 and 9. The four inner men have two
        // steps each and the edge man at (6,9) has one, which gives the 9 leaves counted below.
        assertEquals(5, roots.size());
        for (MoveNode root : roots)
            assertEquals(6, root.boardCase.getCoordinate().row);
        MoveNode edge = start.findNode(roots, at(6, 9));
        assertEquals(1, edge.children.size());
        assertEquals(at(5, 8), edge.children.get(0).boardCase.getCoordinate());
        assertSame(edge, edge.children.get(0).parent);
        // No capture: every leaf is a best path.
        assertEquals(9, start.getBestPaths(roots).size());
    }

    @Test
    public void robotTakesTwoPiecesInOneMove() {
        place(2, 1, false);
        place(3, 2, true);
        place(5, 4, true);
        place(9, 0, true);
        // With black to move, (2,1) takes (3,2) and lands on (4,3), then takes (5,4) and lands on
        // (6,5). The red piece at (9,0) is out of reach and stays.
        AlphaBetaTurnTask task = new AlphaBetaTurnTask(board, false, 3);
        task.execute();
        assertEquals(2, task.removedCount);
        assertEquals(1, board.getUserPieces().size());
        assertNull(board.getCase(3, 2).getPiece());
        assertNull(board.getCase(5, 4).getPiece());
        assertEquals(at(6, 5), task.getBestTo().boardCase.getCoordinate());
    }

    @Test
    public void minimaxPlaysTheCaptureForRed() {
        place(6, 3, true);
        place(5, 4, false);
        place(0, 9, false);
        // Red's only capture is over (5,4), landing on (4,5).
        MinimaxTurnTask task = new MinimaxTurnTask(board, true, 2);
        task.execute();
        assertEquals(at(4, 5), task.getBestTo().boardCase.getCoordinate());
        assertEquals(1, board.getOppoPieces().size());
        assertTrue(board.getCase(4, 5).getPiece().isRed());
    }

    @Test
    public void turnSummaryCountsBothSidesBeforeTheMove() {
        place(2, 1, false);
        place(3, 2, true);
        place(5, 4, true);
        TurnSummaryTask task = new TurnSummaryTask(board, at(2, 1), at(6, 5));
        task.execute();
        // The counts are taken before the move, and each coordinate is printed as row then column.
        assertEquals("User : 2 , Oppo : 1 | (21) => (65)", task.toString());
    }

    @Test
    public void manChainsCapturesBackToItsStartTakingEachPieceOnce() {
        // Around the square the chain goes (3,4) to (4,5), (5,4) to (6,3), (5,2) to (4,1), and
        // (3,2) back to (2,3). The start case counts as empty for the moving piece, and the taken
        // list stops a piece from being taken twice.
        Piece black = place(2, 3, false);
        Piece[] reds = {place(3, 4, true), place(5, 4, true), place(5, 2, true), place(3, 2, true)};
        List<MoveNode> bests = board.getBestPaths(board.getAvailableMoves());
        // Round the square either way, and no further.
        assertEquals(2, bests.size());
        MoveNode leaf = bests.get(0);
        assertEquals(4, board.getDepth(leaf));
        assertEquals(at(2, 3), leaf.boardCase.getCoordinate());
        MoveNode root = board.getRoot(leaf);
        assertEquals(4, Board.computeCapturedPieces(board, root, leaf).size());

        // from and to are the same case; the case is emptied and then set again, so black ends on
        // it.
        List<Piece> taken = Board.removePieces(board, at(2, 3), at(2, 3), leaf);
        assertEquals(4, taken.size());
        for (Piece red : reds)
            assertTrue(taken.contains(red));
        assertTrue(board.getUserPieces().isEmpty());
        assertSame(black, board.getCase(2, 3).getPiece());
    }

    @Test
    public void captureIsNotCompulsoryAndMenNeverStepBackward() {
        place(2, 1, false);
        place(3, 2, true);
        // The man could only take (1,0) by landing at column -1, which is off the board.
        place(1, 0, true);
        MoveNode root = board.getAvailableMoves().get(0);
        List<Coordinate> cases = new ArrayList<>();
        for (MoveNode node : board.getAllNodes(root))
            cases.add(node.boardCase.getCoordinate());
        // The step to (3,0) and the taking of (3,2) landing on (4,3); (1,0) has no case behind it
        // and a man does not step back to (1,2).
        assertEquals(3, cases.size());
        assertTrue(cases.contains(at(3, 0)) && cases.contains(at(3, 2)) && cases.contains(at(4, 3)));
        assertEquals(1, board.getBestPaths(board.getAvailableMoves()).get(0).depth);
    }

    @Test
    public void dameTakesAtADistanceAndLandsBeyond() {
        // The black dame flies over (1,2), (2,3) and (3,4), takes (4,5), and then from the landing
        // (5,6) takes (6,5) going down-left. Landings are added in flight order, so the last best
        // path is (9,2).
        Piece dame = place(0, 1, false);
        dame.setDame(true);
        Piece red = place(4, 5, true);
        place(6, 5, true);
        List<MoveNode> roots = board.getAvailableMoves();
        List<MoveNode> bests = board.getBestPaths(roots);
        // Over (4,5) to (5,6), then over (6,5) to any case beyond it: (7,4), (8,3) or (9,2).
        assertEquals(3, bests.size());
        assertEquals(at(9, 2), bests.get(2).boardCase.getCoordinate());
        assertEquals(2, bests.get(2).depth);
        MoveNode over = Board.findTarget(at(4, 5), roots.get(0));
        assertEquals(1, over.depth);
        assertEquals(at(3, 4), over.parent.boardCase.getCoordinate());
        assertEquals(red, Board.computeCapturedPieces(board, roots.get(0), over).get(0));
        // A plain flight stays beside the capture.
        assertNotNull(Board.findTarget(at(1, 0), roots.get(0)));
    }

    @Test
    public void robotDameMayStopOnAnyCaseOfItsFlightOrBeyondATakenPiece() {
        Piece dame = place(0, 1, false);
        dame.setDame(true);
        Piece man = place(9, 8, true);
        SearchNode root = new SearchNode();
        root.setBoard(board);
        // The red piece at (9,8) is on neither of the dame's diagonals, so no capture adds
        // children.
        Board.expandTree(root, 1);
        // (1,0), and each of (1,2) .. (8,9).
        assertEquals(9, root.getChildren().size());

        Board.removePiece(board, dame);
        Board.removePiece(board, man);
        // The red dame flies up through (8,1), (7,2) and (6,3), takes (5,4), and can land on (4,5)
        // or (3,6); its own piece at (2,7) ends the landings. That man's plain steps have depth 0.
        place(9, 0, true).setDame(true);
        Piece black = place(5, 4, false);
        place(2, 7, true);
        board.setUserTurn(true);
        List<MoveNode> bests = board.getBestPaths(board.getAvailableMoves());
        assertEquals(2, bests.size());
        assertEquals(at(4, 5), bests.get(0).boardCase.getCoordinate());
        assertEquals(at(3, 6), bests.get(1).boardCase.getCoordinate());
        assertSame(black, Board.computeCapturedPieces(board, board.getRoot(bests.get(0)), bests.get(0)).get(0));
    }

    @Test
    public void manReachingTheFarRowBecomesADame() {
        Piece red = place(1, 2, true);
        board.setUserTurn(true);
        MoveNode root = board.getAvailableMoves().get(0);
        // Setting the man on row 0 makes it a dame.
        Board.removePieces(board, at(1, 2), at(0, 1), Board.findTarget(at(0, 1), root));
        assertTrue(red.isDame());
        assertSame(red, board.getCase(0, 1).getPiece());
        assertTrue(place(9, 0, false).isDame());
    }

    @Test
    public void sideWithoutPiecesHasNoMoves() {
        place(4, 5, false);
        board.setUserTurn(true);
        assertTrue(board.getAvailableMoves().isEmpty());
        assertTrue(board.getBestPaths(board.getAvailableMoves()).isEmpty());
        // The search then plays nothing.
        MinimaxTurnTask task = new MinimaxTurnTask(board, true, 2);
        task.execute();
        assertNull(task.getBestFrom());
    }
}
