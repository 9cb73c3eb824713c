/*
 * Follows a first launch end to end. The launcher sends a fresh install to the tutorial, the
 * tutorial pages are stepped through, and the doctor role and left-to-right layout are chosen. The
 * start screen's Start button then leads to MainActivity.
 */
package com.jalnelor.wasfa.account;

import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.jalnelor.wasfa.MainActivity;
import com.jalnelor.wasfa.activities.FullscreenActivity;
import com.jalnelor.wasfa.activities.TutorialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First start → tutorial; tutorial done as doctor → start screen; Start → MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    @Test
    public void firstRunGoesThroughTheTutorialToTheMainScreen() {
        FullscreenActivity launcher = open(FullscreenActivity.class, new Intent());
        TutorialsActivity tutorial = open(TutorialsActivity.class, next(launcher, TutorialsActivity.class));
        // Pages are tapped until no view's text starts with "Next", so the number of pages need
        // not be known.
        while (find(tutorial.getWindow().getDecorView(), "Next") != null) {
            tap(tutorial, "Next");
        }
        tap(tutorial, "Done");
        // Advances the looper 300 ms, well past a tap's 10 ms, before the role buttons are looked
        // for.
        idle(300);
        tap(tutorial, "Doctor");
        tap(tutorial, "Left to Right");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("RunTutorial", false));
        assertEquals("ltr", prefs("SHARED_PREFS").getString("direction", ""));

        FullscreenActivity start = open(FullscreenActivity.class, next(tutorial, FullscreenActivity.class));
        tap(start, "Start");
        MainActivity main = open(MainActivity.class, next(start, MainActivity.class));
        assertFalse(main.isFinishing());
    }
}
