/*
 * Screen with no back or reset behaviour whose only action on display is hiding the banner.
 */
package kakashi.dama.ui.fragment;

public class ContentFragment extends BaseFragment {

    @Override
    public void onShow() {
        this.getMainActivity().hideBanner();
    }

    @Override
    public void navigateBack() {
    }

    @Override
    public void reset() {
    }

}
