/*
 * Home menu screen. Each menu button's click becomes a navigation step posted 300 ms later. The
 * three game buttons first store the opponent kind in the shared GameManager, so the setup page
 * knows which mode it is configuring. On display the screen logs a screen view and opens the info
 * dialog, and going back from here closes the activity.
 */
package kakashi.dama.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import kakashi.dama.R;
import kakashi.dama.game.GameManager;
import kakashi.dama.game.PlayerType;
import kakashi.dama.util.Analytics;

public class MainMenuFragment extends BaseFragment implements View.OnClickListener {

    /** In this fragment, onShow tells what to do when the main menu appears. */
    @Override
    public void onShow() {
        Analytics.logScreenView(FirebaseAnalytics.getInstance(getContext()),
                "Home", "HomeFragment");

        // This runs on each onShow call, so the dialog opens whenever this screen is shown through
        // it.
        this.getMainActivity().showInfoDialog();
    }

    @Override
    public void navigateBack() {
        // Home is the root screen, so going back finishes the activity instead of moving to
        // another page.
        this.getMainActivity().finish();
    }

    /** Called when the user click on the display area */
    @Override
    public void onClick(View v) {
        // Each case posts its action 300 ms later through a Handler created on the calling thread,
        // which for a click is the main thread.
        switch (v.getId()) {
            case R.id.play_vs_kabour:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The player type must be set before showSetupPage, because SetupFragment
                        // reads it to pick its labels and to lock the Kabour options.
                        GameManager.getInstance().setPlayerType(PlayerType.Kabour);
                        getMainActivity().showSetupPage();
                    }
                }, 300);
                break;
            case R.id.play_vs_robot:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameManager.getInstance().setPlayerType(PlayerType.AI);
                        getMainActivity().showSetupPage();
                    }
                }, 300);
                break;
            case R.id.play_vs_player:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameManager.getInstance().setPlayerType(PlayerType.OppPlayer);
                        getMainActivity().showSetupPage();
                    }
                }, 300);
                break;
            case R.id.info:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainActivity().showInfoPage();
                    }
                }, 300);
                break;
            case R.id.settings:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainActivity().showSettingsPage();
                    }
                }, 300);
                break;
            default:
                break;
        }
    }

    @Override
    public void reset() {
        // no need for this here
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The base call inflates the layout named by the "layout" argument into rootView. The
        // findView calls below depend on it, so it must run first.
        super.onCreateView(inflater, viewGroup, bundle);

        // setup buttons to control click on menu items
        findView(R.id.play_vs_robot).setOnClickListener(this);
        findView(R.id.play_vs_player).setOnClickListener(this);
        findView(R.id.play_vs_kabour).setOnClickListener(this);
        findView(R.id.play_vs_bt_player).setOnClickListener(this);
        findView(R.id.info).setOnClickListener(this);
        findView(R.id.settings).setOnClickListener(this);

        return rootView;
    }

}
