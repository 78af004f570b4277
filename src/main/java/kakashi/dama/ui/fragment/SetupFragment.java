/*
 * Pre-game setup screen. Six switchers hold who starts, the match count, the difficulty and three
 * rule options, and their values move between stored preferences, the shared GameSettings and the
 * switchers. When the view is created, the stored preferences are copied into GameSettings and
 * then shown on the switchers. onShow adapts the labels and the enabled state to the opponent
 * kind. Pressing play copies the switchers back into GameSettings, saves them, opens the game
 * screen and logs the chosen mode and options.
 */
package kakashi.dama.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import kakashi.dama.R;
import kakashi.dama.game.Difficulty;
import kakashi.dama.game.GameManager;
import kakashi.dama.game.GameSettings;
import kakashi.dama.game.PlayerType;
import kakashi.dama.ui.view.SwitcherView;
import kakashi.dama.util.Analytics;
import kakashi.dama.util.DebugLog;
import kakashi.dama.util.Preferences;

public class SetupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The switcher fields are only set in onCreateView, so onShow, loadSettings and startGame must
     * not run before the view exists.
     */
    private SwitcherView whoStartsSwitcher;
    private SwitcherView matchesSwitcher;
    private SwitcherView levelSwitcher;

    private SwitcherView neffakhSwitcher;
    private SwitcherView koulSwitcher;
    private SwitcherView ydakSwitcher;


    /**
     * When a key is absent, each stored value falls back to the current GameSettings value, so a
     * first run keeps the defaults.
     */
    private void loadSettings() {
        GameSettings settings = GameManager.getInstance().getSettings();

        settings.setUserFirst(Preferences.getBoolean(this.getContext(), "USER BEGIN", settings.isUserFirst()));

        String levelText = Preferences.getString(this.getContext(), "LEVEL", settings.getDifficulty().toString());
        // valueOf throws IllegalArgumentException if the stored text is not exactly a Difficulty
        // constant name. The saved text comes from toString, which for an enum without an override
        // is that name.
        settings.setDifficulty(Difficulty.valueOf(levelText));

        settings.setNeffakhOn(Preferences.getBoolean(this.getContext(), "NFAKH", settings.isNeffakhOn()));
        settings.setKoulOn(Preferences.getBoolean(this.getContext(), "MUST_CAPTURE", settings.isKoulOn()));
        settings.setYdakOn(Preferences.getBoolean(this.getContext(), "RED_HANDED", settings.isYdakOn()));

        settings.setMatches(Preferences.getInt(this.getContext(), "MATCHES", settings.getMatches()));

        // The switchers are updated last so that they show what was just loaded.
        refreshSwitchers();
    }

    private void saveSettings(GameSettings settings) {
        // These keys must match the ones read in loadSettings, for example "MUST_CAPTURE" for koul
        // and "RED_HANDED" for ydak, or a saved value is never read back.
        Preferences.putBoolean(this.getContext(), "NFAKH", settings.isNeffakhOn());
        Preferences.putBoolean(this.getContext(), "MUST_CAPTURE", settings.isKoulOn());
        Preferences.putBoolean(this.getContext(), "RED_HANDED", settings.isYdakOn());

        Preferences.putBoolean(this.getContext(), "USER BEGIN", settings.isUserFirst());
        Preferences.putString(this.getContext(), "LEVEL", settings.getDifficulty().toString());

        Preferences.putInt(this.getContext(), "MATCHES", settings.getMatches());
    }

    private void refreshSwitchers() {
        GameSettings settings = GameManager.getInstance().getSettings();
        // This method only writes to the switchers. GameSettings is updated from the switchers in
        // startGame, not here.
        whoStartsSwitcher.setValue(settings.isUserFirst());
        levelSwitcher.setValue(settings.getDifficulty().toString());
        matchesSwitcher.setValue(settings.getMatches());
        neffakhSwitcher.setValue(settings.isNeffakhOn());
        koulSwitcher.setValue(settings.isKoulOn());
        ydakSwitcher.setValue(settings.isYdakOn());
    }

    @Override
    public void onShow() {
        PlayerType playerType = GameManager.getInstance().getPlayerType();

        // Re-enable everything
        levelSwitcher.setSwitcherEnabled(true);
        neffakhSwitcher.setSwitcherEnabled(true);
        koulSwitcher.setSwitcherEnabled(true);
        ydakSwitcher.setSwitcherEnabled(true);

        if (playerType == PlayerType.OppPlayer) { // opp player
            // Two people on one phone need no difficulty, so the level row is removed. The other
            // two branches show it again.
            hide(findView(R.id.layout_level));
            whoStartsSwitcher.setLabels(getResources().getStringArray(R.array.starters_opp_labels));
        } else if (playerType == PlayerType.AI) {
            show(findView(R.id.layout_level));
            whoStartsSwitcher.setLabels(getResources().getStringArray(R.array.starters_labels));
        } else if (playerType == PlayerType.Kabour) {
            show(findView(R.id.layout_level));
            whoStartsSwitcher.setLabels(getResources().getStringArray(R.array.starters_kabour_labels));
            // Against Kabour, the level and the three rules are fixed and locked. Only the
            // switchers change here, but startGame reads them, so these values end up in
            // GameSettings and in preferences.
            levelSwitcher.setSwitcherEnabled(false);
            neffakhSwitcher.setSwitcherEnabled(false);
            koulSwitcher.setSwitcherEnabled(false);
            ydakSwitcher.setSwitcherEnabled(false);

            levelSwitcher.setValue(Difficulty.Difficult.toString());
            neffakhSwitcher.setValue(true);
            koulSwitcher.setValue(false);
            ydakSwitcher.setValue(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the play id starts anything. The other listed ids break out of the switch with no
        // action.
        switch (view.getId()) {
            case R.id.logo:
                break;
            case R.id.info_neffakh:
                break;
            case R.id.info_koul:
                break;
            case R.id.info_ydak_3la_lbidak:
                break;
            case R.id.play:
                startGame();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        DebugLog.warn("+++ ON CREATE VIEW +++");
        // The base call inflates the "layout" argument into rootView, which findView below reads,
        // so it must come before the lookups.
        View view = super.onCreateView(inflater, viewGroup, bundle);

        whoStartsSwitcher = (SwitcherView)findView(R.id.switcher_who_starts);
        matchesSwitcher = (SwitcherView)findView(R.id.switcher_nb_of_matches);
        levelSwitcher = (SwitcherView)findView(R.id.switcher_level);
        neffakhSwitcher = (SwitcherView)findView(R.id.switcher_neffakh);
        koulSwitcher = (SwitcherView)findView(R.id.switcher_koul);
        ydakSwitcher = (SwitcherView)findView(R.id.switcher_ydak_3la_lbida9);

        // Neffakh and koul are kept exclusive. Turning neffakh on turns koul off, and the koul
        // listener below does the reverse.
        neffakhSwitcher.setOnValueChangeListener(new SwitcherView.OnValueChangeListener() {
            @Override
            public void onValueChanged(SwitcherView view) {
                if (view.getBooleanValue())
                    koulSwitcher.setValue(false);
            }
        });

        koulSwitcher.setOnValueChangeListener(new SwitcherView.OnValueChangeListener() {
            @Override
            public void onValueChanged(SwitcherView view) {
                if (view.getBooleanValue())
                    neffakhSwitcher.setValue(false);
            }
        });

        view.findViewById(R.id.play).setOnClickListener(this);

        view.findViewById(R.id.logo).setOnClickListener(this);
        view.findViewById(R.id.info_neffakh).setOnClickListener(this);
        view.findViewById(R.id.info_koul).setOnClickListener(this);
        view.findViewById(R.id.info_ydak_3la_lbidak).setOnClickListener(this);

        // This runs after the switchers are found, because refreshSwitchers writes to them.
        loadSettings();

        return view;
    }

    @Override
    public void reset() {
    }

    public void startGame() { // basically go to the play fragment
        GameSettings settings = GameManager.getInstance().getSettings();
        // The switcher values override what loadSettings read, so whatever is on screen, including
        // the locked Kabour values, becomes the game settings.
        settings.setUserFirst(whoStartsSwitcher.getBooleanValue());
        settings.setDifficulty(Difficulty.valueOf(levelSwitcher.getStringValue()));
        settings.setMatches(matchesSwitcher.getIntValue());
        settings.setNeffakhOn(neffakhSwitcher.getBooleanValue());
        settings.setKoulOn(koulSwitcher.getBooleanValue());
        settings.setYdakOn(ydakSwitcher.getBooleanValue());

        // The settings are saved so that the next loadSettings starts from these choices.
        saveSettings(settings);

        getMainActivity().showGameByMode();

        PlayerType type = GameManager.getInstance().getPlayerType();
        // "Event" is the label kept when the player type matches none of the three modes.
        String gameMode = "Event";
        if (type == PlayerType.OppPlayer) {
            gameMode = "VsFriendSamePhone";
        } else if (type == PlayerType.AI) {
            gameMode = "VsRobot";
        } else if (type == PlayerType.Kabour) {
            gameMode = "VsKabour";
        }

        StringBuilder details = new StringBuilder();
        // For example Medium with 3 matches and neffakh on gives "Medium_3_Neffakh".
        details.append(settings.getDifficulty().toString()+"_"+settings.getMatches());
        if (settings.isNeffakhOn())
            details.append("_Neffakh");
        if (settings.isKoulOn())
            details.append("_MustCapture");
        if (settings.isYdakOn())
            details.append("_Ydak");
        // The mode label, the fixed action "Play" and the details string are sent together as one
        // content-select event.
        Analytics.logContentSelect(FirebaseAnalytics.getInstance(getContext()),
                gameMode,
                "Play",
                details.toString());
    }

}
