/*
 * Opens the start screen with the tutorial marked as run, the assistant flag set and an account
 * stored. It then checks what the screen shows, the complaints it seeds into drugs_db.db, and
 * where its long click, logo and Start button lead. Finally it checks that the first switch writes
 * key0.
 */
package com.jalnelor.wasfa.account;

import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.a.AboutAppActivity;
import com.jalnelor.wasfa.a.RegisterationActivity;
import com.jalnelor.wasfa.activities.FullscreenActivity;
import com.jalnelor.wasfa.waitingList.WaitingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start screen after the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Test
    public void showsTheAccountSeedsComplaintsAndLeadsOn() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("RunTutorial", true).apply();
        // With assistant set, the name view reads "Assistant" rather than the stored "Dr Test".
        prefs("SHARED_PREFS").edit().putBoolean("assistant", true).apply();
        prefs("account").edit().putString("d", "Dr Test").putString("n", "Trial").apply();
        FullscreenActivity start = open(FullscreenActivity.class, new Intent());

        assertEquals("Assistant", text(start, R.id.DoctorNameTextView));
        assertEquals("Trial", text(start, R.id.noteTEXTVIEW));
        assertTrue(find(start.findViewById(R.id.tipsTextSwitcher), "Tip:\n") != null);
        assertNotNull(find(start.findViewById(R.id.root), "rate (5 stars)"));
        // The acc table must already hold seeded rows such as Headache once the screen has opened.
        SQLiteDatabase db = start.openOrCreateDatabase("drugs_db.db", 0, null);
        Cursor acc = db.rawQuery("SELECT name FROM acc WHERE name = ?", new String[]{"Headache"});
        assertTrue(acc.getCount() > 0);
        acc.close();

        // Each next call consumes one started activity, so the three checks must follow the three
        // actions in this order.
        start.findViewById(R.id.start_button).performLongClick();
        next(start, RegisterationActivity.class);
        start.findViewById(R.id.logoImage).performClick();
        next(start, AboutAppActivity.class);
        tap(start, "Start");
        next(start, WaitingListActivity.class);
        // no doctors/000000 document: the re-sync marks the account as not registered
        assertEquals("not Registered", prefs("account").getString("d", ""));
        ((SwitchCompat) start.findViewById(R.id.switch0)).setChecked(true);
        assertTrue(prefs("SHARED_PREFS").getBoolean("key0", false));
    }
}
