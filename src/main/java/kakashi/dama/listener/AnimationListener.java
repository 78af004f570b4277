package kakashi.dama.listener;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing; callers override the ones they need.
 */
public abstract class AnimationListener extends AnimatorListenerAdapter {
}
