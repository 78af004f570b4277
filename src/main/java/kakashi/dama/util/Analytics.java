/*
 * Builds Firebase Analytics events from Bundles for game actions, ratings, score posts and screen
 * views. Five methods send the standard select-content event and tell actions apart by content
 * type and item id; logPostScore sends a custom event and logScreenView the standard screen-view
 * event. Every method except logScreenView catches any exception and only prints its stack trace,
 * so a logging failure does not reach the caller.
 */
package kakashi.dama.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kakashi.dama.ui.fragment.GameFragment;

public class Analytics {

    public static void logContinueGame(FirebaseAnalytics firebaseAnalytics) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "GAME");
            // The item id tells this action apart from Quit and Rejouer, which share the GAME
            // content type.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Continue");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * General form of the select-content events, with the caller choosing the content type and
     * item id.
     */
    public static void logContentSelect(FirebaseAnalytics firebaseAnalytics, String contentType, String itemName, String id) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPostScore(FirebaseAnalytics firebaseAnalytics, GameFragment.Result res, String variant) {
        try {
            Bundle bundle = new Bundle();
            // Sends the result's constant name under score and the variant under character; a null
            // res throws inside the try and is only printed.
            bundle.putString("score", res.name());
            bundle.putString("character", variant);
            firebaseAnalytics.logEvent("post_score", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logQuitGame(FirebaseAnalytics firebaseAnalytics) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "GAME");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Quit");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logRating(FirebaseAnalytics firebaseAnalytics, boolean like) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "RATE");
            // Both answers are one select-content event under content type RATE, so likes and
            // dislikes are counted side by side.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, like ? "LIKE" : "DISLIKE");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logReplay(FirebaseAnalytics firebaseAnalytics) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "GAME");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Rejouer");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other methods this has no try block, so an exception such as one from a null
     * firebaseAnalytics reaches the caller.
     */
    public static void logScreenView(FirebaseAnalytics firebaseAnalytics, String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
