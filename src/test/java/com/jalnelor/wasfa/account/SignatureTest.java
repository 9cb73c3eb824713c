package com.jalnelor.wasfa.account;

import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.activities.SignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 6: a drawn signature is saved where the prescription reads it ("DrSignatureImage"). */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    @Test
    public void drawnSignatureIsSavedAsTheSignatureFile() {
        SignatureActivity screen = open(SignatureActivity.class, new Intent());
        View pad = screen.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 40, 0));
        assertTrue(screen.findViewById(R.id.save_button).isEnabled());
        tap(screen, "Save");
        File saved = new File(prefs("SHARED_PREFS").getString("DrSignatureImage", ""));
        assertTrue(saved.isFile() && saved.length() > 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedSaveStoresNoSignaturePath() throws Exception {
        String imageDir = UtilityActivity.imageDirPath;
        File blocked = new File(context().getCacheDir(), "no-folder");
        assertTrue(blocked.createNewFile());
        UtilityActivity.imageDirPath = new File(blocked, "Images").getPath(); // a folder that cannot be made
        try {
            SignatureActivity screen = open(SignatureActivity.class, new Intent());
            long t = SystemClock.uptimeMillis();
            View pad = screen.findViewById(R.id.signature_pad);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 40, 0));
            tap(screen, "Save");
            assertNull(prefs("SHARED_PREFS").getString("DrSignatureImage", null));
            assertFalse(screen.isFinishing());
        } finally {
            UtilityActivity.imageDirPath = imageDir;
        }
    }
}
