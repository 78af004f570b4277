package kakashi.dama;

/**
 * Only the type of MoveNode.move; it carries nothing.
 */
public class Move {
}
