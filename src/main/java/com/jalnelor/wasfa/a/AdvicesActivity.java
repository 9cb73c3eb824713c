/*
 * Shows a checklist of advice entries read from the advicesList table. The user can add entries,
 * delete one with a long press, and edit a list title, and the checked entries are turned into an
 * HTML prescription that is written to an A5 PDF. onCreate reads the patient name and age from the
 * intent, formats today's date, makes sure the table exists and calls loadItems, which rebuilds
 * the item list and a fresh CheckListAdapter. printItems adds the label prefixes and calls
 * createPdf. createPdf joins the PrescriptionHtml header and footer with buildHtml's table, writes
 * the file through CreatePdf and, on success, opens it with openPdf. The static prefs field is set
 * in onCreate and read by the static buildHtml, so the activity must be created before any HTML is
 * built.
 */
package com.jalnelor.wasfa.a;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalnelor.wasfa.UtilityActivity;
import app.ralronia.PrescriptionHtml;
import com.jalnelor.wasfa.R;
import com.uttampanchasara.pdfgenerator.CreatePdf;
import app.drugs.FavoritesDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdvicesActivity extends AppCompatActivity {

    /**
     * patientName and patientAge come from intent extras. date is today's date, formatted in
     * onCreate.
     */
    String patientName ,patientAge , date;
    /**
     * The CheckListAdapter passed this list to its superclass, so adapter.clear() empties this
     * same list before each reload.
     */
    ArrayList<ListItem> items;
    /**
     * Static so that the static buildHtml can read it. It is assigned in onCreate.
     */
    static SharedPreferences prefs;
    FavoritesDatabase  listDb;
    SharedPreferences accountPrefs;
    EditText itemNameEdit;
    CheckListAdapter adapter = null;
    ListItem currentItem;
    ListView listView;
    SQLiteDatabase db;
    Cursor adviceCursor ;
    EditText titleEdit;
    /**
     * Refreshed by each buildHtml call and later read by printWebView to name the printed
     * document.
     */
    static String listTitle ;
    private WebView printView ;

    /**
     * Returns the patient block and advice table as an HTML fragment, with drugRows inserted after
     * the title row. It reads listTitleText, fontSize and vhvw from prefs, and the table's font
     * size is fontSize followed by the unit: "3" with "vw" gives font-size:3vw. Values are
     * concatenated as they are, so the title's <br> markers, stored by the TextWatcher in
     * loadItems, render as line breaks.
     */
    public static String buildHtml(Context context, String name, String age, String sex, String date, String id, String drugRows){

        listTitle = prefs.getString("listTitleText","");

        String fontUnit = prefs.getString("vhvw","vw") ;

        String result =

                "<div  class=\"patient2\">\n" +
                        "                    <span>" + name + "</span>\n" +
                        "                    <span>" + age + "  " + sex + "</span>" +
                        "                    <Span>"+ date +"</span>\n" +
                        "            </div>" +
                        "            <div class=\"status\">\n" +
                        "                <span> " +  id + "</span>\n" +
                        "            </div>\n" +
                        "            <table style=\"border-collapse: collapse; width: 100%;font-size:" + prefs.getString("fontSize","")  + fontUnit + " \">\n" +
                        "                <tbody>\n" +
                        "                    <tr style=\"border-bottom: 1px solid #CACACA;padding: 50px 0px 8px 0 ; \">\n" +
                        "                        <td style=\"text-align: center;font-size:18px\">"+ listTitle +"</td>\n" +
                        "                    </tr>"
                        + drugRows +
                        "        </tbody>\n" +
                        "            </table>\n" +
                        "        </div>" ;


        return  result;
    }

    /**
     * One checklist row. It holds the shown name and the checked state, which the row's checkbox
     * updates on each click.
     */
    public class ListItem {

        String name = null ;
        boolean checked = false;

        // the first argument is not stored
        public ListItem(String tag, String name, boolean checked) {

            this.name = name;;
            this.checked = checked;
        }

        public String getName() {
            return this.name;
        }

        public boolean isChecked() {
            return this.checked;
        }

        public void setChecked(boolean b) {
            checked = b;
        }

    }

    /**
     * Renders ListItem objects as checkbox rows. Its public items list is what createPdf scans for
     * checked rows.
     */
    private class CheckListAdapter extends ArrayAdapter<ListItem> {

        private class RowHolder {
            CheckBox checkBox;
        }

        public ArrayList<ListItem> items;

        public CheckListAdapter(Context context, int rowResourceId, ArrayList<ListItem> allUserItems) {
            super(context, rowResourceId, allUserItems);
            // The copy is taken once at construction and holds the same ListItem objects, so check
            // changes appear in both lists. Later additions never reach it, which is why loadItems
            // creates a new adapter each time.
            this.items = new ArrayList<>();
            this.items.addAll(allUserItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RowHolder rowHolder = null;

            // A new row inflates its layout and holder only once. Its click listener finds the
            // ListItem through the checkbox tag rather than capturing one, so the listener stays
            // valid when the view is recycled.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.check_row, null);
                rowHolder = new RowHolder();
                rowHolder.checkBox = convertView.findViewById(R.id.rowCheckBox);
                convertView.setTag(rowHolder);

                rowHolder.checkBox.setOnClickListener((View v) -> {
                    CheckBox cb = (CheckBox) v;
                    ListItem cl = (ListItem) cb.getTag();
                    cl.setChecked(cb.isChecked());
                });
            } else {
                rowHolder = (RowHolder) convertView.getTag();
            }

            ListItem currentItem = items.get(position);

            rowHolder.checkBox.setText(currentItem.getName());
            rowHolder.checkBox.setChecked(currentItem.isChecked());
            // The tag must be reset on every bind; otherwise a recycled checkbox would toggle the
            // item it showed before.
            rowHolder.checkBox.setTag(currentItem);

            // Set again on each bind because the lambda captures this position's item. After
            // deleting by name it reloads the whole list.
            rowHolder.checkBox.setOnLongClickListener(v -> {

                listDb.deleteByName(currentItem.getName()) ;

                vibrate();
                Toast.makeText(AdvicesActivity.this, currentItem.getName() + " Deleted", Toast.LENGTH_SHORT).show();
                // Empties the shared backing list first so that loadItems does not append every
                // entry a second time.
                adapter.clear();
                loadItems();
                return true;

            });


            return convertView;
        }

    }

    /**
     * Builds the full prescription HTML from the checked items, the optional logo and the QR
     * image, then writes it to a PDF. If the storage permission is missing, the call only requests
     * it and produces nothing, so the user has to trigger printing again after granting it.
     */
    public void createPdf(String patientName, String patientAge, String date) {

        WebView printView = new WebView(this);

        String doctorDetails = accountPrefs.getString("d", "not Registered");

        printView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                printWebView(view);
                AdvicesActivity.this.printView = null ;
            }
        });

        // Unchecked items are skipped. With none checked, the table contains only the title row.
        StringBuffer strBuf = new StringBuffer();
        ArrayList<ListItem> adapterItems = adapter.items;
        for (int i = 0; i < adapterItems.size(); i++) {
            ListItem cl = adapterItems.get(i);
            if (cl.isChecked()) {

                strBuf.append("</tr>\n" +
                    "<td style=\"border-bottom: 1px solid #ddd;padding: \"></td>\n" +
                    "<td style=\" border-bottom: 1px solid #ddd;padding: 2px;\" >" + " - " + " " + cl.getName() + "</td>\n" +
                    "<tr>\n");

            }
        }

        String logoImageString = "";
        boolean showLogoImage = prefs.getBoolean("logo", false);
        // The logo is embedded only when the preference is on and the file that the profile screen
        // stored under "logoImage" exists. It is inlined as a PNG data URI, so the HTML needs no
        // file access.
        if (showLogoImage) {
            File img = new File(prefs.getString("logoImage", ""));
            if (img.exists()) {
                BitmapFactory.Options bo = new BitmapFactory.Options();
                Bitmap imgBitmap = BitmapFactory.decodeFile(img.getAbsolutePath(), bo);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] image = stream.toByteArray();
                String img_str = "data:image/png;base64," + Base64.encodeToString(image, Base64.DEFAULT);

                logoImageString =
                        "                <img src=\"" + img_str + "\" " +
                                "alt=\"QR\" height=\"100\" width=\"100\" style=\"padding: 50dp; \">\n";
            }
        }

        // The QR image comes from the app's drawables and is always inlined in the footer as a PNG
        // data URI.
        Bitmap qrCodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] qrImage = stream.toByteArray();
        String qr_img_str = "data:image/png;base64," + Base64.encodeToString(qrImage, Base64.DEFAULT);

        String html =
                PrescriptionHtml.buildDocumentStart(this, "") +
                PrescriptionHtml.buildHeader(this, logoImageString, doctorDetails) +
                buildHtml(this, patientName,patientAge,"",date,"", strBuf.toString()) +
                PrescriptionHtml.buildFooter(this, "<img src=\"" + qr_img_str + "\">", doctorDetails) ;

        int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission   !=  PackageManager.PERMISSION_GRANTED) requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
        else {
            CreatePdf PdfBuilder = new CreatePdf(this);
            // patientName and date already carry the label prefixes from printItems, so with the
            // default labels the file name reads "RxEasy - Name: " plus the name, a space, then
            // "Date: " plus the date. openPdf rebuilds exactly this name.
            PdfBuilder.setPdfName("RxEasy - "  + patientName+ " " + date);
            PdfBuilder.openPrintDialog(false);
            PdfBuilder.setContentBaseUrl(null);
            PdfBuilder.setPageSize(PrintAttributes.MediaSize.ISO_A5);
            PdfBuilder.setContent(html);
            PdfBuilder.setFilePath(Environment.getExternalStorageDirectory() + "/RxEasy/SharedPrescriptions/");
            PdfBuilder.setCallbackListener(new CreatePdf.PdfCallbackListener() {
                @Override
                public void onSuccess(String filePath) {
                    openPdf(patientName, date);
                }

                // A failed write is ignored: no message is shown and nothing is opened.
                @Override
                public void onFailure(String filePath) {
                }
            });
            PdfBuilder.create();
        }
    }

    /** Opens the PDF that CreatePdf has written. */
    private void openPdf(String patientName, String date) {
        // The path must equal setFilePath plus setPdfName plus ".pdf" to find the written file.
        // getUriForFile also requires a FileProvider declared with this authority.
        Uri path_share = FileProvider.getUriForFile(this,  "com.jalnelor.wasfa.provider"
                ,  new File(Environment.getExternalStorageDirectory() + "/RxEasy/SharedPrescriptions/RxEasy - " + patientName + " " + date + ".pdf"));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path_share, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, "Open File");
        // If no app can view PDFs, it tries the store's market: URI for a viewer app, and if
        // nothing handles that, the same listing over http.
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException e) {

            Uri uri = Uri.parse("market://details?id=com.google.android.apps.pdfviewer");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e1) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")));
            }

        }
    }

    /**
     * Prints an already rendered WebView as A5 portrait with no margins. The document name is the
     * patient name followed by the list title from the last buildHtml call.
     */
    private void printWebView(WebView webView) {

        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(patientName + " " + listTitle);
        PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A5.asPortrait();

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(mediaSize)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        String jobName = getString(R.string.app_name) + " Document";
        printManager.print(jobName, printAdapter, attributes);
    }

    /**
     * Click handler. It prefixes each value with a label from prefs, falling back to "Name: ",
     * "Age: " and "Date: ".
     */
    public void printItems(View view) {

        createPdf( prefs.getString("Name", "Name: ") + patientName, prefs.getString("Age","Age: ") + patientAge, prefs.getString("Date", "Date: ") + date);

    }

    /**
     * Blank or whitespace-only input is ignored. Apostrophes become spaces before the insert, then
     * the list is reloaded and the input is cleared.
     */
    public void AddToFav(View view) {
        if(itemNameEdit.getText().toString().trim().length() != 0) {
            listDb.insertIfAbsent(itemNameEdit.getText().toString().replace("'"," "), "", "", "", "");
            Toast.makeText(getApplicationContext(), "success", Toast.LENGTH_SHORT).show();
            vibrate();
            adapter.clear();
            loadItems();
            itemNameEdit.setText("");
        }
    }

    /**
     * Appends every stored advice, sorted by name, to items, so callers must clear the list first.
     * It then attaches a new adapter.
     */
    void loadItems() {
        adviceCursor = db.rawQuery("SELECT * FROM advicesList ORDER BY name ASC", null);

        // Each title edit is saved with newlines stored as <br>. buildHtml places that text into
        // the HTML, and onCreate converts it back to newlines.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                titleEdit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorSecondary));
                prefs.edit().putString("listTitleText", s.toString().replaceAll("\\n","<br>")).apply();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        for(int i =0 ; i< adviceCursor.getCount();i++){
            adviceCursor.moveToPosition(i);
            String name = adviceCursor.getString(adviceCursor.getColumnIndex("name"));
            currentItem = new ListItem(  "ok" , name,false);
            items.add(currentItem);
        }
        // When the table is empty, two placeholder rows are shown. They are not stored, so
        // long-pressing one deletes nothing but still reloads the list.
        if(adviceCursor.getCount() < 1) {
            currentItem = new ListItem(  "AP" , "THIS IS DEMO ITEMS",false);
            items.add(currentItem);
            currentItem = new ListItem(  "DL" , "ADD NEW ITEMS TO DELETE IT",true);
            items.add(currentItem);
        }
        adviceCursor.close();

        adapter = new CheckListAdapter(AdvicesActivity.this, R.layout.check_row, items);
        listView.setAdapter(adapter);

    }
    /**
     * A 20 ms pulse. From API 26 it uses VibrationEffect; older versions use the millisecond
     * overload.
     */
    void vibrate(){
        Vibrator v = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            v.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            v.vibrate(20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advices);
        findViewById(R.id.mainLay).requestFocus();
        listView =  findViewById(R.id.Coutrabiew);
        titleEdit= findViewById(R.id.listTitleEdttext);
        items = new ArrayList();
        itemNameEdit = (EditText) findViewById(R.id.allowItemName);
        // Must be assigned before loadItems and buildHtml, which both read it.
        prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

        accountPrefs = new UtilityActivity().getEncryptedPrefs(this);

        patientName = getIntent().getStringExtra("patientName");
        patientAge = getIntent().getStringExtra("patientAge");
        Date c = Calendar.getInstance().getTime();
        // Locale.ENGLISH keeps the digits ASCII whatever the device language is.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        date = df.format(c);

        // Reverses the <br> encoding applied when the title is saved.
        titleEdit.setText( prefs.getString("listTitleText","").replaceAll("<br>","\n"));

        (listDb = new FavoritesDatabase(this,"advicesList")).open();
        // A separate raw handle used by loadItems' query. The CREATE TABLE IF NOT EXISTS below
        // guarantees that the query finds the table.
        db = new FavoritesDatabase.FavoritesOpenHelper(getApplicationContext()).getWritableDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS advicesList(id INTEGER PRIMARY KEY , name VARCHAR " +
                 ", dose TEXT , amount TEXT , note TEXT , thegroup TEXT  )");

        loadItems();
    }

}
