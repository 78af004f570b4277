/*
 * Waits one second, then spins an image five full turns (1800 degrees) while scaling it from half
 * to full size over 1.5 s. When the spin ends, the image slides down 400 px and fades out over 0.3
 * s. Half a second after the spin ends, the view with id layout scales in, and when that finishes
 * the main screen opens. On one timeline, the spin runs from 1.0 s to 2.5 s, the entrance starts
 * at 3.0 s, and MainControler starts near 3.5 s.
 */
package kakashi.dama.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import kakashi.dama.R;
import kakashi.dama.listener.AnimationListener;

public class SplashScreen extends AppCompatActivity {

	private View logoView;
	private View dimView;

	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		setContentView(R.layout.splash);

		final ImageView kakashi = findViewById(R.id.kakashi);
		logoView = findViewById(R.id.logo);
		dimView = findViewById(R.id.tla3_dim);

		// Stays GONE for the first second and becomes visible just before the spin starts.
		kakashi.setImageResource(R.drawable.ic_level_mangekyu);
		kakashi.setVisibility(View.GONE);

		final ObjectAnimator rotation = ObjectAnimator.ofFloat(kakashi, "rotation",
				0f, 1800f);
		rotation.setDuration(1500);
		rotation.setInterpolator(new AccelerateDecelerateInterpolator());

		final ObjectAnimator scaleX = ObjectAnimator.ofFloat(kakashi, "scaleX",
				0.5f, 1f);
		final ObjectAnimator scaleY = ObjectAnimator.ofFloat(kakashi, "scaleY",
				0.5f, 1f);
		scaleX.setDuration(1500);
		scaleY.setDuration(1500);

		// With one value, the animator slides from the image's current translationY to 400.
		final ObjectAnimator upAnimY = ObjectAnimator.ofFloat(kakashi, "translationY",
				400f);
		upAnimY.setDuration(300);

		final ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(kakashi, "alpha",
				1f, 0f);
		fadeAnim.setDuration(300);

		final AnimatorSet anim = new AnimatorSet();
		anim.playTogether(rotation, scaleX, scaleY);
		anim.addListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				upAnimY.start();
				fadeAnim.start();

				// Measured from the end of the spin, so the 0.3 s slide and fade have finished
				// when the entrance starts.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						animateEntrance(findViewById(R.id.layout));
					}
				}, 500);
			}
		});

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				kakashi.setVisibility(View.VISIBLE);

				anim.start();
			}
		}, 1000);
	}

	private void animateEntrance(View view) {
		// Scale is set before the view is shown, so its first visible frame is already at half
		// size.
		view.setScaleX(0.5f);
		view.setScaleY(0.5f);

		view.setVisibility(View.VISIBLE);

		// Keyframes 0.5, 0.95, 0.9, 1 over 500 ms make the view grow past its final size, dip
		// slightly, and settle at full size.
		final ObjectAnimator
			scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 0.95f, 0.9f, 1f),
			scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 0.95f, 0.9f, 1f);


		scaleX.setInterpolator(new AccelerateInterpolator());
		scaleY.setInterpolator(new AccelerateInterpolator());

		scaleX.setDuration(500);
		scaleY.setDuration(500);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleX, scaleY);
		set.start();

		set.addListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				// The splash does not finish itself, so Back can return to it. Once Back has
				// closed the splash, the main screen is not opened.
				if (!isFinishing())
					startActivity(new Intent(getBaseContext(), MainControler.class));
			}
		});
	}
}
