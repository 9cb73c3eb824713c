package com.jalnelor.wasfa;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.drugs.DrugTableHelper;

/**
 * Base activity of the screens and the one helper for the account: the account preferences, the
 * premium and trial checks, contact with the developer by mail or WhatsApp, and timed alerts.
 * Screens that do not extend it create one with {@code new UtilityActivity()} for these helpers.
 */
public class UtilityActivity extends AppCompatActivity {
    private static final String DEVELOPER_PHONE = "+15555550100";
    private static final String DEVELOPER_MAIL = "developer@app.example";

    static File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    // Picked logo, signature images and database backups live under Downloads/RxEasy.
    public static File logoFile = new File(downloads, "RxEasy/Logo");
    public static String imageDirPath = new File(downloads, "RxEasy/Images").getPath();
    public static String dbDirPath = new File(downloads, "RxEasy/Db").getPath();

    /**
     * The account store: "d" doctor name, "n" account note, "r" activation code, "i" expiry date
     * (dd/MM/yyyy) and "t" activation tries left.
     */
    public SharedPreferences getEncryptedPrefs(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public boolean isPremium(Context context) {
        return "Premium Account".equals(getEncryptedPrefs(context).getString("n", ""));
    }

    /** True before the expiry date "i", false from the start of that day; an unreadable date counts as expired. */
    public boolean isTrialActive(Context context) {
        try {
            Date end = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                    .parse(getEncryptedPrefs(context).getString("i", "1/1/2025"));
            return !new Date().after(end);
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void sendEmail(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + DEVELOPER_MAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(Intent.createChooser(intent, "Send mail"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No mail app", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareViaWhatsApp(Context context, String text) {
        if (!isAppInstalled(context, "com.whatsapp")) {
            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
        intent.putExtra("jid", DEVELOPER_PHONE.replace("+", "") + "@s.whatsapp.net");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /** Lets the user reach the developer by mail or WhatsApp. */
    public void showContactOptions(Context context) {
        String text = "this is " + getEncryptedPrefs(context).getString("d", "") + " please Activate my Account";
        new CFAlertDialog.Builder(context)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Contact Developer")
                .addButton("Mail", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (d, w) -> {
                            d.dismiss();
                            sendEmail(context, text);
                        })
                .addButton("WhatsApp", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (d, w) -> {
                            d.dismiss();
                            shareViaWhatsApp(context, text);
                        })
                .show();
    }

    /** Shows the message and closes it by itself after durationMs. */
    public void showAlert(Context context, int durationMs, String message) {
        CFAlertDialog dialog = new CFAlertDialog.Builder(context)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setMessage(message)
                .show();
        new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, durationMs);
    }

    /** Doctor or assistant: stored as "assistant" in SHARED_PREFS, read by the start screen. */
    public void showModeDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        new CFAlertDialog.Builder(context)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle(" Choose Rx Easy Mode ")
                .setMessage("Set The App to work for :")
                .addButton("Doctor (*All privileges)", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (d, w) -> {
                            prefs.edit().putBoolean("assistant", false).apply();
                            d.dismiss();
                        })
                .addButton("Assistant  (*Add basic patient information Only)", -1, -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (d, w) -> {
                            prefs.edit().putBoolean("assistant", true).apply();
                            d.dismiss();
                        })
                .show();
    }

    /** Splits an age such as "5years" or "5 years" into its number and its unit. */
    public void splitIntoFields(String value, EditText numberField, TextView unitField) {
        if (value == null) {
            return;
        }
        String number = value.replaceAll("^\\s*(\\d*).*$", "$1");
        numberField.setText(number);
        unitField.setText(value.trim().substring(number.length()).trim());
    }

    /** Background and text colour of a snackbar (material 1.0.0 has no setter for them). */
    public static Snackbar tintSnackbar(Snackbar bar, int background, int text) {
        bar.getView().setBackgroundColor(background);
        ((TextView) bar.getView().findViewById(R.id.snackbar_text)).setTextColor(text);
        return bar;
    }

    public static String[] queryNames(String typedWord, DrugTableHelper store) {
        return MainActivity.suggestionsFor(typedWord, store);
    }
}
