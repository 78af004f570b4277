/*
 * Refresh only calls the listener's onUndo and adds nothing to the base behaviour.
 */
package kakashi.dama.action;

import kakashi.dama.ui.fragment.GameTurnListener;

public class WaitAction extends BaseAction {

    public WaitAction(GameTurnListener view) {
        super(view);
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
