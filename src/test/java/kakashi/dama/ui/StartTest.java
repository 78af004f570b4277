/*
 * Runs the app's launch under Robolectric with native graphics. The first test lets the splash
 * screen run and checks that the next activity it starts is MainControler. It then starts
 * MainControler with that same intent and checks that the pager opens on page 0 with the six home
 * entries visible. Finally it saves the drawn window as a PNG. The second test presses back
 * partway through the splash and checks that nothing is started after that. Work posted to the
 * main looper runs only when a test idles it, so each wait below sets how far the splash has got.
 */
package kakashi.dama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import kakashi.dama.R;

/** The app's start: the splash animation, then MainControler's home page (README's start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashOpensHomePage() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainControler.class.getName(), next.getComponent().getClassName());

        // Uses the intent the splash sent, so any extras on it reach MainControler.
        MainControler main = Robolectric.buildActivity(MainControler.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        for (int id : new int[]{R.id.play_vs_robot, R.id.play_vs_player, R.id.play_vs_kabour,
                R.id.play_vs_bt_player, R.id.info, R.id.settings})
            assertTrue(main.findViewById(id).isShown());

        View root = main.getWindow().getDecorView();
        // Setup has already laid out the window, so the decor view has a real size; a width or
        // height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        splash.onBackPressed();
        // After back is pressed at 1200 ms, waiting a further 5 seconds lets any pending delay run
        // out, so a null result means the back press stopped the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
