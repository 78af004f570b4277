/*
 * Game screen for two people sharing one phone. It swaps in the rounded opponent icon and shows
 * which side is to play, and onPlayTurn does nothing here.
 */
package kakashi.dama.ui.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import kakashi.dama.R;
import kakashi.dama.util.Analytics;

public class OppPlayerGameFragment extends GameFragment {
    @Override
    protected void updateLevelIcon() {
        show(findView(R.id.opp_icon_rounded));
        hide(findView(R.id.opp_icon));
    }

    @Override
    public void onShow() {
        super.onShow();
        Analytics.logScreenView(FirebaseAnalytics.getInstance(getContext()), "ScreenVsFriendSamePhone", "GameVsOppPlayerFragment");
    }

    @Override
    public void onPlayTurn() {

    }

    @Override
    public void updateTurnViews() {
        // No side is computed in this mode, so the thinking indicator is always hidden.
        hide(findView(R.id.thinking_view));
        if (gameController.isUserTurn()) {
            show(findView(R.id.user_turn_view));
            // INVISIBLE rather than GONE keeps the idle indicator's space, so the layout does not
            // shift between turns.
            makeInvisible(findView(R.id.oppo_turn_view));
        } else {
            show(findView(R.id.oppo_turn_view));
            makeInvisible(findView(R.id.user_turn_view));
        }
    }
}
