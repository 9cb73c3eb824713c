/*
 * Opens the licence screen and checks that its web view is given the EULA text and does not
 * respond to long clicks, which blocks text selection.
 */
package com.jalnelor.wasfa.account;

import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.services.LicenceAgreement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence screen shows its EULA and keeps it from being selected. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    @Test
    public void showsTheLicenceText() {
        WebView page = open(LicenceAgreement.class, new Intent()).findViewById(R.id.LicenceAgreementWv);
        // The shadow records the HTML last passed to loadDataWithBaseURL, so the check reads the
        // page's source rather than a rendered page.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("END-USER LICENSE AGREEMENT"));
        assertFalse(page.isLongClickable());
    }
}
