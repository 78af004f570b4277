package kakashi.dama;

import kakashi.dama.board.Coordinate;
import kakashi.dama.board.Piece;

/**
 * One square of the board and the piece standing on it, if any.
 */
public class BoardCase {

    /**
     * One instance per case, handed out itself by getCoordinate.
     */
    private final Coordinate coordinate = new Coordinate();
    private Piece piece;

    public BoardCase(int row, int column) {
        coordinate.row = row;
        coordinate.column = column;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public Piece getPiece() {
        return piece;
    }

    /**
     * Also points the piece at this case, and makes a man set on its far row (red on row 0, black
     * on the last row) a dame.
     */
    public void setPiece(Piece piece) {
        this.piece = piece;
        if (piece != null) {
            piece.setBoardCase(this);
            // Runs on every set, setup included: a black man placed on row 9 is a dame at once.
            if (coordinate.row == (piece.isRed() ? 0 : Board.size - 1))
                piece.setDame(true);
        }
    }

    public boolean isDark() {
        // (0,1) is dark, (0,0) light.
        return (coordinate.row + coordinate.column) % 2 == 1;
    }
}
