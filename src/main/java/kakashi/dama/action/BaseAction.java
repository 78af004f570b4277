/*
 * Base for turn actions: keeps a GameTurnListener and, on refresh, calls its onUndo.
 */
package kakashi.dama.action;

import kakashi.dama.ui.fragment.GameTurnListener;

public abstract class BaseAction {

    protected GameTurnListener view;

    public BaseAction(GameTurnListener view) {
        this.view = view;
    }

    public void refresh() {
        view.onUndo();
    }
}
