/*
 * A grid position compared by row and column; toString joins both numbers with no separator, so
 * (1,12) and (11,2) both print (112).
 */
package kakashi.dama.board;

public class Coordinate {
    public int row, column;

    @Override
    public boolean equals(Object o) {
        if (o instanceof  Coordinate) {
            Coordinate other = (Coordinate) o;

            if (other.row == this.row && other.column == this.column)
                return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return String.format("(%d%d)", row, column);
    }
}
