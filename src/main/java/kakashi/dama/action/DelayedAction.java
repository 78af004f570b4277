/*
 * Refreshes by calling onUndo, then calls onPlayTurn about 500 ms later through a Handler bound to
 * the calling thread's Looper.
 */
package kakashi.dama.action;

import android.os.Handler;

import kakashi.dama.ui.fragment.GameTurnListener;

public class DelayedAction extends BaseAction {

    public DelayedAction(GameTurnListener view) {
        super(view);
    }

    @Override
    public void refresh() {
        super.refresh();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.onPlayTurn();
            }
        }, 500);
    }
}
