/*
 * Static helpers shared by the account tests. Each UI step runs the main looper for a short
 * simulated time so posted work completes. Screens are located by the intent their predecessor
 * started, and views are found by the start of their text, falling back from the activity to the
 * latest dialog.
 */
package com.jalnelor.wasfa.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the account tests share: the looper, the screen a screen starts, taps by label. */
final class Ui {
    private Ui() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Advances the paused main looper's clock by ms, running every task that falls due within that
     * span.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next screen the activity started, checked against the expected class. */
    static Intent next(Activity from, Class<?> expected) {
        // Idling first lets a start posted to the looper be recorded; getNextStartedActivity then
        // consumes it, so each call checks the next unchecked start.
        idle(10);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getName() + " but got " + intent);
        }
        return intent;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible before
        // the looper runs.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(10);
        return activity;
    }

    /** Taps the view whose text starts with label, in the activity or else in the latest dialog. */
    static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        if (view == null && ShadowDialog.getLatestDialog() != null) {
            view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        }
        if (view == null) {
            throw new AssertionError("no view labelled " + label);
        }
        view.performClick();
        idle(10);
    }

    /**
     * Searches depth-first with children in order, and the first TextView (buttons included) whose
     * text starts with label wins, so "Next" would also match a longer label beginning with it.
     */
    static View find(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // activity has no view with this id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
