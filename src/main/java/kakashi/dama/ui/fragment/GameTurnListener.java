package kakashi.dama.ui.fragment;

/**
 * Turn hooks used by game screens.
 */
public interface GameTurnListener {

    /** Called every time a play is to be made, can be either the user/computed */
    void onPlayTurn();

    void onUndo();

    void updateTurnViews();
}
