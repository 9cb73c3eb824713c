/*
 * Starts the launcher activity under Robolectric, lets its main looper run, and, if the launcher
 * started another activity, builds that one from the recorded intent. It then prints the visible
 * text of the resulting screen's view tree, walking it depth first through print.
 */
package com.jalnelor.wasfa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelor.wasfa.activities.FullscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (not a test): starts the launcher activity as Android would, follows
 * it to the screen it opens and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // Runs the tasks already queued on the main looper, so that a start the launcher posts
        // there is recorded before it is read.
        ShadowLooper.idleMainLooper();
        // Returns the next intent the launcher passed to startActivity, or null if it started
        // none; with null, the launcher itself is printed.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity shown = launcher;
        if (next != null) {
            // The class is looked up by the intent's component name, and the same intent is passed
            // in, so the second screen sees the extras the launcher set.
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("=== " + launcher.getClass().getSimpleName() + " opened "
                + shown.getClass().getName() + ", which shows:");
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence over the hint, with newlines flattened to spaces; an empty
            // field with the hint "Name" prints as "  [Name]".
            if (text != null && text.length() > 0) {
                System.out.println("  " + text.toString().replace('\n', ' '));
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
