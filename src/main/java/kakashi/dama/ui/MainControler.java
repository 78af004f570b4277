/*
 * An activity that hosts six fragment pages in a ViewPager and switches between them without
 * animation, finding each page by its index in pages. Some show methods also change the
 * background. getItem hands each page the layout id at its own index in pageLayouts, so the order
 * of pages must match that array. When a page is selected, onShow is called on it, and Back is
 * passed to the current page's navigateBack.
 */
package kakashi.dama.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.R;
import kakashi.dama.game.GameManager;
import kakashi.dama.game.PlayerType;
import kakashi.dama.game.SoundManager;
import kakashi.dama.game.ThemeManager;
import kakashi.dama.ui.dialog.InfoDialog;
import kakashi.dama.ui.fragment.ContentFragment;
import kakashi.dama.ui.fragment.MainMenuFragment;
import kakashi.dama.ui.fragment.OppPlayerGameFragment;
import kakashi.dama.ui.fragment.RobotGameFragment;
import kakashi.dama.ui.fragment.ScreenCallbacks;
import kakashi.dama.ui.fragment.SetupFragment;
import kakashi.dama.ui.fragment.SettingsFragment;
import kakashi.dama.util.GameListener;

@SuppressLint("ClickableViewAccessibility")
public class MainControler extends AppCompatActivity
        implements View.OnClickListener, GameListener,
        ViewPager.OnPageChangeListener {

    // one layout per page, in the order the pages are added
    private static final int[] pageLayouts = {
            R.layout.frgmnt_home,
            R.layout.frgmnt_game,
            R.layout.frgmnt_game,
            R.layout.frgmnt_setup_game,
            R.layout.frgmnt_how_to_play_1,
            R.xml.settings
    };

    /**
     * Each page is created once per activity and handed straight to the adapter; getItem casts it
     * to Fragment, so every page must also be a Fragment.
     */
    private ScreenCallbacks homePage = new MainMenuFragment();
    private ScreenCallbacks gamePage = new OppPlayerGameFragment();
    private ScreenCallbacks robotGamePage = new RobotGameFragment();
    private ScreenCallbacks setupPage = new SetupFragment();
    private ScreenCallbacks howToPlayPage = new ContentFragment();
    private ScreenCallbacks settingsPage = new SettingsFragment();

    /**
     * Filled in onCreate; its order sets the pager indices that indexOf looks up and that select
     * entries of pageLayouts.
     */
    private List<ScreenCallbacks> pages = new ArrayList<>();

    private ViewPager pager;

    private View topBannerAd;

    private View mainContent;

    public void showHomePage() {
        mainContent.setBackgroundResource(R.drawable.bg_wood);

        pager.setCurrentItem(pages.indexOf(homePage), false);
    }

    public void onNoOp() {
    }

    /**
     * AI and Kabour both open the robot page, and OppPlayer opens the two-player page. Any other
     * type changes the background but leaves the pager where it is.
     */
    public void showGameByMode() {
        mainContent.setBackgroundResource(R.drawable.bg);

        PlayerType gameMode = GameManager.getInstance().getPlayerType();

        if (gameMode == PlayerType.AI || gameMode == PlayerType.Kabour) {
            pager.setCurrentItem(pages.indexOf(robotGamePage), false);
        } else if (gameMode == PlayerType.OppPlayer) {
            pager.setCurrentItem(pages.indexOf(gamePage), false);
        }
    }

    /**
     * Unlike the home and setup pages, this keeps whatever background is current.
     */
    public void showInfoPage() {
        pager.setCurrentItem(pages.indexOf(howToPlayPage), false);
    }

    public void showSettingsPage() {
        pager.setCurrentItem(pages.indexOf(settingsPage), false);
    }

    public void showSetupPage() {
        mainContent.setBackgroundResource(R.drawable.bg_wood);

        pager.setCurrentItem(pages.indexOf(setupPage), false);
    }

    public void hideBanner() {
        topBannerAd.setVisibility(View.GONE);
    }

    public void showInfoDialog() {
        new InfoDialog(this).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                                    int positionOffsetPixels){
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position){
        // Runs the page's onShow each time it becomes the selected page, including after a show
        // method switches pages.
        pages.get(pager.getCurrentItem())
                .onShow();
    }

    @Override
    public void onBackPressed() {
        // The activity's default Back handling is not called; the current page's navigateBack
        // decides what Back does.
        pages.get(pager.getCurrentItem())
                .navigateBack();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before the content view is set, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The pages are this activity's own instances, so no earlier fragment is restored.
        super.onCreate(null);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.controller_main);

        ThemeManager.getInstance(this);
        SoundManager.getInstance(this);

        // Indices 0 to 5: home, two-player game, robot game, setup, how-to, settings, matching
        // pageLayouts entry by entry.
        pages.add(homePage);
        pages.add(gamePage);
        pages.add(robotGamePage);
        pages.add(setupPage);
        pages.add(howToPlayPage);
        pages.add(settingsPage);

        pager = findViewById(R.id.pager);
        // Set after pages is filled, because getCount reads pages.size().
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // Nor is the pager's page, so a recreated activity starts on the home page.
        pager.setSaveEnabled(false);
        // A limit equal to the page count keeps every page's fragment alive when it is off screen,
        // instead of letting the pager destroy it.
        pager.setOffscreenPageLimit(pages.size());
        pager.addOnPageChangeListener(this);

        topBannerAd = findViewById(R.id.top_banner_ad);
        AdView banner = findViewById(R.id.adView);
        // hideBanner later hides the container top_banner_ad, not this AdView.
        banner.loadAd(new AdRequest.Builder().build());

        // Assigned last; the show methods that set a background depend on onCreate having run.
        mainContent = findViewById(R.id.main_content);
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position){
            // Each fragment gets its layout through the "layout" argument; the settings page gets
            // an XML resource id instead of a layout.
            Bundle args = new Bundle();
            args.putInt("layout", pageLayouts[position]);

            Fragment fr = (Fragment) pages.get(position);
            fr.setArguments(args);

            return fr;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key is consumed here and never passed on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            return true;

        return super.onKeyDown(keyCode, event);
    }
}
