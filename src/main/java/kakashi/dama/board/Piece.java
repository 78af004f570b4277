/*
 * A game piece with a red flag, a dame flag and a current BoardCase, all set after construction.
 * The label swaps the constructor's arguments, so Piece(2, 5) is labelled Piece(52), and a dame
 * appends " - Dame".
 */
package kakashi.dama.board;

import kakashi.dama.BoardCase;

public class Piece {

    public String label;

    private boolean dame;
    private boolean red;
    private BoardCase boardCase;

    public Piece(int x, int y) {
        label = String.format("Piece(%d%d)", y, x);
    }

    public BoardCase getBoardCase() {
        return boardCase;
    }

    public boolean isDame() {
        return dame;
    }

    public boolean isRed() {
        return red;
    }

    public void setBoardCase(BoardCase boardCase) {
        this.boardCase = boardCase;
    }

    public void setDame(boolean dame) {
        this.dame = dame;
    }

    public void setRed(boolean red) {
        this.red = red;
    }

    @Override
    public String toString() {
        return label + (dame ? " - Dame" : "");
    }
}
