package kakashi.dama.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kakashi.dama.ui.MainControler;
import kakashi.dama.util.GameListener;

/**
 * Base for every screen fragment: each one is inflated from a layout id passed in its arguments
 * and reacts to the screen callbacks.
 */
public abstract class BaseFragment extends Fragment implements GameListener, ScreenCallbacks {
    // layout view of the screen
    protected View rootView;

    @Override
    public Context getContext() {
        // Relies on the fragment being attached; getActivity() is null before attach and after
        // detach.
        return getActivity().getBaseContext();
    }

    /** Default behaviour of back operation, navigate back to the home page */
    @Override
    public void navigateBack() {
        getMainActivity().showHomePage();
        // The 300 ms delay lets the home page appear first, so the user does not see this screen
        // being reset while it is still visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reset(); // reset this screen once the home page is shown
            }
        }, 300);
    }

    /** Tiny function, find XML view of this fragment given the resourceId of the view */
    public View findView(int resourceId) {
        // Only valid after onCreateView has set rootView.
        return rootView.findViewById(resourceId);
    }

    public MainControler getMainActivity() {
        // The hosting activity must be a MainControler, otherwise this cast throws.
        return (MainControler)getActivity();
    }

    protected void hide(View ... views) {
        for (View view: views)
            view.setVisibility(View.GONE);
    }

    protected void makeInvisible(View ... views) {
        for (View view: views)
            view.setVisibility(View.INVISIBLE);
    }

    protected void show(View ... views) {
        for (View view: views)
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The arguments bundle must hold an int "layout"; without it getArguments() or the lookup
        // gives nothing usable and inflation fails.
        rootView = inflater.inflate(getArguments().getInt("layout"), viewGroup,false);
        return rootView;
    }

}
