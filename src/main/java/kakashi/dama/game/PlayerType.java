/*
 * Kinds of opponent; AI and Kabour both get a DelayedAction player.
 */
package kakashi.dama.game;

public enum PlayerType {
    AI, OppPlayer, OppBluetoothPlayer, Kabour;
}
