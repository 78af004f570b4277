/*
 * Preference screen whose entries come from the settings XML resource. Going back returns to the
 * home page and then calls reset after 300 ms, and reset does nothing here.
 */
package kakashi.dama.ui.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.preference.PreferenceFragmentCompat;

import kakashi.dama.R;
import kakashi.dama.ui.MainControler;

/** Fragment that controls the settings for the user*/
public class SettingsFragment extends PreferenceFragmentCompat implements ScreenCallbacks {

    public MainControler getMainControl() {
        return (MainControler)this.getActivity();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void navigateBack() {
        // The home page is shown first, and reset is delayed 300 ms so that it runs after the
        // switch, the same way as in BaseFragment.
        getMainControl().showHomePage();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are loaded here in onCreate rather than in onCreatePreferences, which is
        // left empty.
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void reset() {
    }
}
