/*
 * Four difficulty levels; GameSettings defaults to Medium.
 */
package kakashi.dama.game;

public enum Difficulty {
    Easy, Medium, Difficult, Dragon;
}
