package kakashi.dama.util;

/**
 * Marks the screens that take part in a game; it declares nothing.
 */
public interface GameListener {
}
