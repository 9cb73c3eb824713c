/*
 * Checks the two signature screens. The one under activities stores the saved file's path in
 * SHARED_PREFS under DrSignatureImage, while the root one writes a fixed file under external
 * storage. Each save is tried first without write permission, which must only request it and leave
 * the screen open, and then again after granting. The last test points
 * UtilityActivity.imageDirPath at a folder that cannot be created and restores it afterwards,
 * since the field is static and shared by every test in the run.
 */
package com.jalnelor.wasfa.account;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.activities.SignatureActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** A drawn signature is saved where the prescription reads it ("DrSignatureImage"). */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    @Test
    public void drawnSignatureIsSavedAsTheSignatureFile() {
        SignatureActivity screen = open(SignatureActivity.class, new Intent());
        View pad = screen.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // One down, move, up stroke from (10,10) through (80,60) to (120,40) puts ink on the pad,
        // which is what enables Save.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 40, 0));
        assertTrue(screen.findViewById(R.id.save_button).isEnabled());
        tap(screen, "Save");
        // Without the grant, the first Save only requests WRITE_EXTERNAL_STORAGE.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Fails if a path was stored or the screen began to finish before permission was granted.
        assertFalse(prefs("SHARED_PREFS").contains("DrSignatureImage") || screen.isFinishing());
        shadowOf((Application) context()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        tap(screen, "Save");
        // A missing key gives the empty path, whose File is not a file, so the next check fails
        // rather than throwing.
        File saved = new File(prefs("SHARED_PREFS").getString("DrSignatureImage", ""));
        assertTrue(saved.isFile() && saved.length() > 0);
        assertTrue(screen.isFinishing());
    }

    /** The root package's signature screen writes RxEasy/Images/DrSignature.jpg, making the folders. */
    File rootSignature = new File(Environment.getExternalStorageDirectory(), "RxEasy/Images/DrSignature.jpg");

    @Test
    public void rootScreenAsksForWritePermissionBeforeSavingTheDrawnSignature() {
        Application app = (Application) context();
        // Denying explicitly makes the first Save find the permission missing.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        com.jalnelor.wasfa.SignatureActivity screen = open(com.jalnelor.wasfa.SignatureActivity.class, new Intent());
        View pad = screen.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A stroke of only down and up, with no moves, is enough ink for this screen.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 40, 0));
        tap(screen, "Save");
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(rootSignature.exists() || screen.isFinishing());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        tap(screen, "Save");
        // The second Save must both write a non-empty file and close the screen.
        assertTrue(rootSignature.length() > 0 && screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rootScreenCropsAPickedImageIntoTheSignatureFile() throws Exception {
        // Picking reads the image and saving writes the signature, so both permissions are granted
        // up front.
        shadowOf((Application) context()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        File picked = new File(context().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The cropper must decode this file, which is why the test runs in the NATIVE graphics
            // mode.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        com.jalnelor.wasfa.SignatureActivity screen = open(com.jalnelor.wasfa.SignatureActivity.class, new Intent());
        // Tapping the image starts a picker for a result, and answering it with the PNG's file URI
        // makes the screen start the cropper next.
        screen.findViewById(R.id.signImg).performClick();
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The cropper runs with the screen's own crop intent, and its result code and data are
        // handed back as if it had finished.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(rootSignature.length() > 0 && screen.isFinishing());
    }

    @Test
    public void failedSaveStoresNoSignaturePath() throws Exception {
        // imageDirPath is static, so its value is kept here and restored in finally for the other
        // tests.
        String imageDir = UtilityActivity.imageDirPath;
        File blocked = new File(context().getCacheDir(), "no-folder");
        // A plain file named no-folder means no Images folder can be made beneath it.
        assertTrue(blocked.createNewFile());
        UtilityActivity.imageDirPath = new File(blocked, "Images").getPath(); // a folder that cannot be made
        shadowOf((Application) context()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        try {
            SignatureActivity screen = open(SignatureActivity.class, new Intent());
            long t = SystemClock.uptimeMillis();
            View pad = screen.findViewById(R.id.signature_pad);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 40, 0));
            tap(screen, "Save");
            // A failed write must leave no DrSignatureImage entry and keep the screen open for
            // another try.
            assertNull(prefs("SHARED_PREFS").getString("DrSignatureImage", null));
            assertFalse(screen.isFinishing());
        } finally {
            UtilityActivity.imageDirPath = imageDir;
        }
    }
}
