package kakashi.dama.ui.fragment;

/**
 * Lifecycle hooks the main activity calls on every screen.
 */
public interface ScreenCallbacks {

    /** To be called when a screen is shown */
    void onShow();

    /** So that each screen decides where to navigate back. */
    void navigateBack();

    /** Re-init a given screen/fragment */
    void reset();

}
