/*
 * Drives the advice checklist and the medical report screens with a patient named Omar aged 40 in
 * the intent, a doctor name in the encrypted preferences and a phone number in SHARED_PREFS. The
 * checklist tests cover removal, ordering and title persistence, then printing the ticked rows to
 * an A5 PDF under external storage that a chooser offers for viewing. The report tests cover three
 * saved text snippets, a cropped picture and the alignment swatch. They then check the HTML loaded
 * into the print WebView, the A5 media size handed to the print service, and the refusal when the
 * account has no end date.
 */
package com.jalnelor.wasfa.advices;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.IPrintManager;
import android.print.PrintDocumentInfo;
import android.print.PrintFileDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.a.AdvicesActivity;
import com.jalnelor.wasfa.a.ReportActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** The advice list and report screens, started as MainActivity's drawer starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvicesReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Day-month-year with hyphens, as the expected PDF file name contains it.
     */
    private final String day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());

    @Before
    public void setUp() {
        // Camera is granted as well, so neither screen stops at a permission request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        // The doctor name printed on both documents comes from the encrypted preferences' d key.
        new UtilityActivity().getEncryptedPrefs(app).edit().putString("d", "Dr Hana").commit();
        app.getSharedPreferences("SHARED_PREFS", 0).edit().putString("phone", "0100 222").commit();
    }

    @Test
    public void keepsTheChecklistAndItsTitle() {
        AdvicesActivity screen = open(AdvicesActivity.class);
        add(screen, "Drink water", "Rest", "Walk daily", "No salt");
        ((EditText) screen.findViewById(R.id.listTitleEdttext)).setText("Advice\nfor Omar");
        // Long-pressing a row removes it, and the handler must report the press as consumed.
        assertTrue(row(screen, "Rest").performLongClick());
        // Newlines in the title are stored as <br>, and the editor shows them as newlines again
        // when reopened.
        assertEquals("Advice<br>for Omar", app.getSharedPreferences("SHARED_PREFS", 0).getString("listTitleText", ""));

        AdvicesActivity again = open(AdvicesActivity.class);
        assertEquals("Advice\nfor Omar", ((TextView) again.findViewById(R.id.listTitleEdttext)).getText().toString());
        // Rest is gone, and the remaining items come back sorted by name rather than in the order
        // they were added.
        assertEquals("[Drink water, No salt, Walk daily]", names(again).toString());
    }

    @Test
    public void printsTheTickedAdvicesAsAnA5Pdf() throws Exception {
        // FileProvider keeps the storage root of an earlier test in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        AdvicesActivity screen = open(AdvicesActivity.class);
        add(screen, "Drink water", "Rest", "Walk daily", "No salt");
        row(screen, "Drink water").performClick();
        row(screen, "Walk daily").performClick();
        // Only the two ticked rows are printed.
        tap(screen.getWindow().getDecorView(), "Print");

        File pdf = new File(Environment.getExternalStorageDirectory(),
                "RxEasy/SharedPrescriptions/RxEasy - Name: Omar Date: " + day + ".pdf");
        // ISO-8859-1 maps each byte to one char, so the PDF's plain text can be searched without
        // decoding errors.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // A /MediaBox of 419 by 595 points is A5 portrait, 148 by 210 mm at 72 points per inch.
        for (String part : new String[]{"Drink water", "Walk daily", "Dr Hana", "Phone: 0100 222", "Age: 40",
                "/MediaBox [0 0 419 595]"}) {
            assertTrue(part, text.contains(part));
        }
        // Unticked rows are absent, and no base64 text appears anywhere in the file.
        assertFalse(text.contains("Rest") || text.contains("No salt") || text.contains("base64"));
        // The screen starts a chooser, and the viewing intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The PDF is offered through the app's FileProvider authority rather than as a file URI.
        assertEquals(FileProvider.getUriForFile(app, "com.jalnelor.wasfa.provider", pdf), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void keepsSnippetsAPictureAndTheAlignment() throws Exception {
        ReportActivity screen = open(ReportActivity.class);
        int[] clips = {R.id.clip1, R.id.clip2, R.id.clip3};
        // Each clip opens a sheet whose text field is edited for that clip, and only the last
        // sheet's Use this Text is tapped.
        for (int i = 0; i < 3; i++) {
            screen.findViewById(clips[i]).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hiddenEdittext)).setText("Snippet " + i);
        }
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Use this Text");
        assertEquals("Snippet 2", ((TextView) screen.findViewById(R.id.printableText)).getText().toString());
        pickPicture(screen);
        ImageView picture = screen.findViewById(R.id.repoImageView);
        // The picked 1000x500 image comes back from the cropper 800 pixels wide.
        assertEquals(800, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        screen.findViewById(R.id.rightLiftSwatch).performClick();

        // A new screen must restore each clip's text and the swatch in its changed state.
        ReportActivity again = open(ReportActivity.class);
        for (int i = 0; i < 3; i++) {
            again.findViewById(clips[i]).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals("Snippet " + i, ((TextView) sheet.findViewById(R.id.hiddenEdittext)).getText().toString());
        }
        // The reopened screen's swatch shows the ltr label, so the earlier tap's choice was
        // stored.
        assertEquals(app.getString(R.string.ltr), ((TextView) again.findViewById(R.id.rightLiftSwatch)).getText().toString());
    }

    @Test
    public void printsTheReportOnA5() throws Exception {
        // A far-future end date under i makes the account active, while
        // refusesToPrintAfterTheAccountExpires leaves it unset.
        new UtilityActivity().getEncryptedPrefs(app).edit().putString("i", "1/1/2099").commit();
        ReportActivity screen = open(ReportActivity.class);
        ((EditText) screen.findViewById(R.id.toEdittext)).setText("To whom it may concern");
        ((EditText) screen.findViewById(R.id.printableText)).setText("Fit to work");
        pickPicture(screen);
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(3);
        // With the swatch tapped, the report text is aligned left in the HTML.
        screen.findViewById(R.id.rightLiftSwatch).performClick();
        tap(screen.getWindow().getDecorView(), "Print");

        // printView is only set once Print goes ahead, which is why the refusal test finds it
        // null.
        WebView web = ReflectionHelpers.getField(screen, "printView");
        // The HTML checked is the last data the screen loaded into that WebView.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        for (String part : new String[]{"Dr Hana", "Phone: 0100 222", "Medical Report", "To whom it may concern",
                "text-align: left", "Fit to work", "height=\"300\" width=\"450\""}) {
            assertTrue(part, html.contains(part));
        }
        assertFalse(html.replaceAll("<[^>]*>", "").contains("base64")); // the QR is an image, not text
        // Robolectric has no print service and its WebView gives no print adapter: stand in for both.
        PrintAttributes[] sent = new PrintAttributes[1];
        ((ShadowContextImpl) Shadow.extract(screen.getBaseContext())).setSystemService(Context.PRINT_SERVICE,
                new PrintManager(screen, (IPrintManager) proxy(IPrintManager.class, (p, m, a) -> {
                    if (m.getName().equals("print")) sent[0] = (PrintAttributes) a[2];
                    return null;
                }), 0, 0));
        // Every call on the WebView's provider returns a file print adapter, so the screen's
        // request for an adapter succeeds.
        ReflectionHelpers.setField(web, "mProvider", proxy(WebViewProvider.class,
                (p, m, a) -> new PrintFileDocumentAdapter(screen, new File("page"),
                        new PrintDocumentInfo.Builder("page").build())));
        // Finishing the page load is what makes the screen send the job to the print manager.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        // The job asks for A5 in portrait.
        assertEquals(PrintAttributes.MediaSize.ISO_A5.asPortrait(), sent[0].getMediaSize());
    }

    @Test
    public void refusesToPrintAfterTheAccountExpires() {
        // setUp stores no end date under i, so Print must refuse.
        ReportActivity screen = open(ReportActivity.class);
        tap(screen.getWindow().getDecorView(), "Print");
        assertNull(ReflectionHelpers.getField(screen, "printView"));
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, "Not Active Account", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the latest dialog carries the message.
        assertEquals(1, found.size());
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Both screens read the patient's name and age from these extras, and Omar and 40 reappear
        // in the PDF.
        Intent intent = new Intent(app, screen).putExtra("patientName", "Omar").putExtra("patientAge", "40");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text containing the string, ignoring case, and get(0) fails
        // with an index error when nothing matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, found.get(0).performClick());
        // Runs everything the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void add(AdvicesActivity screen, String... names) {
        for (String name : names) {
            ((EditText) screen.findViewById(R.id.allowItemName)).setText(name);
            tap(screen.getWindow().getDecorView(), "Add");
        }
    }

    /** The list's row box for an item, as the list's adapter binds it. */
    private static CheckBox row(AdvicesActivity screen, String name) {
        ListView list = screen.findViewById(R.id.Coutrabiew);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter bind a new row for position i
            // from its current data.
            CheckBox box = list.getAdapter().getView(i, null, list).findViewById(R.id.rowCheckBox);
            if (box.getText().toString().equals(name)) return box;
        }
        throw new AssertionError(name);
    }

    private static ArrayList<String> names(AdvicesActivity screen) {
        ListView list = screen.findViewById(R.id.Coutrabiew);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.rowCheckBox)).getText().toString());
        }
        return names;
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        // A dynamic proxy routes every method of the interface to handler.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** Picks a 1000x500 picture and lets the cropper cut it to 4:3 at 800x600. */
    private void pickPicture(ReportActivity screen) throws Exception {
        File png = new File(app.getFilesDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the picture starts a picker for a result, and the answer carrying the PNG's URI
        // makes the screen start the cropper.
        screen.findViewById(R.id.repoImageView).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The cropper's own result code and data are relayed back, so the screen handles them as a
        // finished crop.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}
