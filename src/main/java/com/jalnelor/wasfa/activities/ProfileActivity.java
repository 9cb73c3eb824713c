/*
 * Runs a doctor's profile screen. On start it reads the Firestore document doctors/<code> and
 * copies its name, note and end date into encrypted preferences. It then binds the editable header
 * fields to plain preferences and fills them from DoctorsInformation/<code>; uploadInfo writes
 * them back. The screen also backs up and restores SQLite database files, imports drug names from
 * an .xlsx sheet on a background thread, and shares a database file through a FileProvider. Most
 * actions go through showAlert, whose string tag chooses what handleDialogAction does when ACCEPT
 * is pressed; picker results come back to onActivityResult by request code.
 */
package com.jalnelor.wasfa.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;
import app.records.RecordDatabase;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.LinerEditText;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.squareup.picasso.Picasso;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.github.dhaval2404.imagepicker.ImagePicker;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.jalnelor.wasfa.a.RegisterationActivity;

public class ProfileActivity extends UtilityActivity {
	private final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
	/**
	 * Plain "SHARED_PREFS" store holding the header field texts, the logo path under "logoImage"
	 * and the lookup attempt counter "t".
	 */
	SharedPreferences prefs3;
	SimpleDateFormat dateFormat;
	String savedDateText, registeredName, doctorCode;
	Date savedEndDate, newEndDate;
	SQLiteDatabase drugsDatabase;
	/**
	 * Reset to false before a batch export; each exportDatabase that copies a file sets it true
	 * and the IOException path sets it false.
	 */
	Boolean copySucceeded;
	FirebaseFirestore firestore;
	Button importExcelButton,  sendDataButton;
	/**
	 * True after onResume and false after a back press; checkAccountExpiry does nothing while it
	 * is false, so the delayed check is skipped once the user has backed out.
	 */
	boolean isResumed;
	/**
	 * Encrypted store filled by onAccountLoaded: "d" holds the name, "r" the code, "n" the note
	 * and "i" the end date as dd/MM/yyyy.
	 */
	SharedPreferences accountStore;
	int pickerMode;

	/**
	 * Routes picker results by request code: 2 is a database file to restore, 3 is an Excel sheet,
	 * and any other code with RESULT_OK is treated as the logo image from ImagePicker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		// When resultData is null, getData throws and the method returns before any branch, so a
		// cancelled picker with no data shows nothing.
		try {
			selectedUri = resultData.getData();
		} catch (Exception ignored) {
			return;
		}
		// The URI's path is saved under "logoImage" so that onResume can reload the logo later.
		if (requestCode != 2 && requestCode != 3 && resultCode == RESULT_OK) {
			Picasso.get().load(selectedUri).centerCrop().resize(110, 110).into((ImageView) findViewById(R.id.logoImage));
			prefs3.edit().putString("logoImage", selectedUri.getPath()).apply();
		} else if (resultCode == ImagePicker.RESULT_ERROR)
			Toast.makeText(this, ImagePicker.getError(resultData), Toast.LENGTH_SHORT).show();
		// binary file
		if (requestCode == 2 && resultCode == RESULT_OK)
			try {
				// The chosen document is opened read-only, and importDatabase copies from the
				// channel of this stream.
				ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(selectedUri, "r");
				FileDescriptor fd = pfd.getFileDescriptor();
				FileInputStream inputStream = new FileInputStream(fd);
				// The display name is read so that the restore proceeds only when it contains
				// selectedDbName; for example "backup_drugs_db.db" is accepted for "drugs_db.db",
				// while "patients.db" only shows the toast.
				Cursor cursor = getContentResolver().query(selectedUri, null, null, null, null);
				String displayName = null;
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					displayName = cursor.getString(index);
					cursor.close();
				}
				if (displayName.contains(selectedDbName))
					importDatabase(inputStream, selectedDbName);
				else
					Toast.makeText(ProfileActivity.this, "Please Select ( " + selectedDbName + " ) So it can imported!", Toast.LENGTH_LONG).show();
				Log.i("FadeMove", "onActivityResult:ZZ " + Uri.parse(resultData.toString()).getLastPathSegment());
				Log.i("FadeMove", "onActivityResult:ZZz " + getContentResolver().query(selectedUri, null, null, null, null).getString(0));
				// The descriptor and stream are closed after the copy has finished.
				pfd.close();
				inputStream.close();
			} catch (Exception e) {
				// Any failure during the restore is only logged, with no message to the user.
				Log.e("TAG", "Failed to restore database", e);
			}
		// The Excel import is gated on premium again after the file is chosen; runExcelImport
		// reads the selectedUri set above.
		if (requestCode == 3 && resultCode == RESULT_OK)
			if (isPremium(ProfileActivity.this))
				runExcelImport();
			else
				showAlert(getResources().getString(R.string.you_need_premium), getResources().getString(R.string.not_work_with_trail) + "\n" + getResources().getString(R.string.premuim_benefts), "Premium");
	}

	/**
	 * Looks up every view once. It must run after setContentView and before onCreate attaches
	 * listeners and before onResume uses logoImage.
	 */
	public void bindViews(){
		loadingCard= findViewById(R.id.cardLoading);
		logoImage= findViewById(R.id.logoImage);
		statusView= findViewById(R.id.p);
		savedTextView= findViewById(R.id.textSavedTxt);
		progressBar= findViewById(R.id.progressBar);
		waitProgressBar= findViewById(R.id.progressBarWait);
		waitTextView= findViewById(R.id.plsWaitTextView2);
		nameView= findViewById(R.id.DrNameTextView);
		sendDataButton= findViewById(R.id.sendDataActivityBtn);
		adjectiveField= findViewById(R.id.adjectiveEd);
		specialtyField= findViewById(R.id.SpecialtyEd);
		certificatesField= findViewById(R.id.certificatesEd);
		rightAdjectiveField= findViewById(R.id.rightAdjectiveEd);
		secondDoctorName= findViewById(R.id.rightDrNameTextView);
		rightSpecialtyField= findViewById(R.id.rightSpecialtyEd);
		rightCertificatesField= findViewById(R.id.rightCertificatesEd);
		address= findViewById(R.id.adresseditText);
		phone= findViewById(R.id.phoneEd);
		licenseNo= findViewById(R.id.licenseNoEd);
		importExcelButton= findViewById(R.id.importDrugsFromExcelFileBtn);
		accountEndView= findViewById(R.id.idTextView);
		noteView= findViewById(R.id.noteTextView);
		customizeFieldsView= findViewById(R.id.custmize_fields);
		deleteOldDrugsCheckBox= findViewById(R.id.deleteOldDrugsCheckBox);
	}
	
	/**
	 * File name the next restore expects. importNow sets it from the clicked view's tag and
	 * onActivityResult matches it against the picked document's name; it stays empty until
	 * importNow runs.
	 */
	String selectedDbName = "";

	/**
	 * Called from the layout. Maps tag "fav", "drugs" or "patients" to a database file name; any
	 * other tag keeps the previous name. Premium users get an "import" alert whose ACCEPT opens
	 * the document picker with request code 2.
	 */
	public void importNow(View view) {
		switch (view.getTag().toString()) {
			case "fav":
				selectedDbName = "FAVlist.db";
				break;
			case "drugs":
				selectedDbName = "drugs_db.db";
				break;
			case "patients":
				selectedDbName = "Plist.db";
				break;
		}
		if (isPremium(ProfileActivity.this)) {
			showAlert("IMPORT DATABASE",
					"Please Go to  Downloads/RxEasy/Db  Folder and Find database file Named: ( " + selectedDbName + " )", "import");
		} else
			showAlert(getResources().getString(R.string.you_need_premium),
					getResources().getString(R.string.not_work_with_trail) + "\n" + getResources().getString(R.string.premuim_benefts), "Premium");
	}

	/**
	 * Reads the first sheet and inserts the string in each row's first cell as a name in the drugs
	 * table, all in one transaction. It runs on the executor thread, so every screen update is
	 * posted with runOnUiThread. A failure to open or parse the file is rethrown as
	 * RuntimeException before any transaction starts.
	 */
	private void importDrugsFromExcel(Uri excelUri) {
		InputStream inputStream;
		try {
			inputStream = getContentResolver().openInputStream(excelUri);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}

		XSSFWorkbook workbook;
		try {
			workbook = new XSSFWorkbook(inputStream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		XSSFSheet sheet = workbook.getSheetAt(0); // Get the first sheet from the Excel workbook
		try {
			drugsDatabase.beginTransaction();
			try {
				// getLastRowNum is the zero-based index of the last row, so <= visits every row.
				// Rows that are missing, or whose first cell is missing or empty, are skipped; a
				// sheet with rows 0..4 where row 2 is blank inserts four names.
				for (int i = 0; i <= sheet.getLastRowNum(); i++) {
					XSSFRow row = sheet.getRow(i);
					if (row != null && row.getCell(0) != null) {
						// getStringCellValue throws on a numeric cell. The exception lands in the
						// catch below before setTransactionSuccessful, so endTransaction rolls
						// back every insert made from this file.
						String drugName = row.getCell(0).getStringCellValue();

						if (drugName != null && !drugName.isEmpty()) {
							ContentValues values = new ContentValues();
							values.put("name", drugName);
							drugsDatabase.insert("drugs", null, values);
							Log.i("FadeMove", "onActivityResult: xox" + i + drugName);
						}
					}
				}
				// The commit is marked only after every row has been inserted.
				drugsDatabase.setTransactionSuccessful();
				runOnUiThread(() -> {
					waitTextView.setVisibility(View.GONE);
					waitProgressBar.setVisibility(View.GONE);
					String message = "Operation completed successfully!";
					Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT).show();
				});
			} catch (Exception e) {
				Log.i("FadeMove", "onActivityResult: xox1" + e.getMessage());
				runOnUiThread(() -> {
					waitTextView.setVisibility(View.GONE);
					waitProgressBar.setVisibility(View.GONE);
					showAlert("Error", "Please check drugs.", "false");
				});
			} finally {
				// endTransaction commits or rolls back, and then the handle is closed;
				// openDatabaseAndImport therefore reopens drugsDatabase before each import.
				drugsDatabase.endTransaction();
				drugsDatabase.close();
			}
		} catch (Exception e) {
			// Catches failures raised by beginTransaction, endTransaction or close, which the
			// inner catch does not cover.
			runOnUiThread(() -> showAlert("Error", "Please ensure that the Excel file contains only one column that contains the names of drugs.", "false"));
			Log.i("FadeMove", "onActivityResult: xox2" + e.getMessage());
		}
	}

	/**
	 * Order matters: the layout comes first, then the stores, then the code taken from the "code"
	 * extra, which forms the Firestore path. The doctors/<code> result arrives later in
	 * onAccountLoaded or onAccountLoadError.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		  findViewById(R.id.mainLay).requestFocus();
		prefs3 = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
		accountStore = getEncryptedPrefs(this);
		registeredName = accountStore.getString("d",
				"not Registered");
		doctorCode = getIntent().getStringExtra("code");
		// Every end date read from or stored under "i" uses this dd/MM/yyyy English format; for
		// example "15/03/2025".
		dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		firestore = FirebaseFirestore.getInstance();
		DocumentReference documentReference = firestore.document("doctors/" + doctorCode);
		bindViews();
		importExcelButton.setOnClickListener(v -> pickExcelFile(v));
		nameView.setOnClickListener(v -> onChangeDrNameClick(v));
		sendDataButton.setOnClickListener(v -> openRegistration(v));
		findViewById(R.id.callNowBtn).setOnClickListener(v -> contactSupport(v));
		customizeFieldsView.setOnClickListener(v -> openCustomFields(v));
		findViewById(R.id.exportDB).setOnClickListener(v -> onBackupClick(v));
		documentReference.get().addOnSuccessListener(info -> onAccountLoaded(info)).addOnFailureListener(e -> onAccountLoadError(e));

		// Flag 0 is OPEN_READWRITE without CREATE_IF_NECESSARY, so the file must already exist.
		// This handle serves the "deleteAll" action.
		drugsDatabase = SQLiteDatabase.openDatabase(String.valueOf(getApplicationContext().getDatabasePath("drugs_db.db")), null, 0);
		deleteOldDrugsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onDeleteOldDrugsChecked(buttonView, isChecked));
	}
	/**
	 * Checking the box asks for confirmation, and ACCEPT with tag "deleteAll" empties the drugs
	 * table; unchecking it does nothing.
	 */
	private void onDeleteOldDrugsChecked(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			showAlert("Tip", getString(R.string.delete_all_drugs), "deleteAll");
		}
	}

	/**
	 * ACCEPT with tag "export" runs the premium-gated backup of the three database files.
	 */
	private void onBackupClick(View v) {
		showAlert(getResources().getString(R.string.backup_data),
				getResources().getString(R.string.old_backups_overwrit), "export");
	}

	/**
	 * Posted ten seconds after each onResume. Compares the stored end date "i", or "1/1/2025" when
	 * none is stored, with the current time. When the date has passed it tints the text and shows
	 * a "true" alert whose ACCEPT opens the contact dialog. An unparseable stored date closes the
	 * screen.
	 */
	private void checkAccountExpiry() {
		if (isResumed)
			try {
				savedEndDate = dateFormat.parse(accountStore.getString("i", "1/1/2025"));
				Date currentDate = new Date();
				if (currentDate.after(savedEndDate)) {
					// ARGB value with alpha 0x80, so the text is drawn at about half opacity.
					accountEndView.setTextColor(0x80FF5151);
					showAlert(getResources().getString(R.string.account_not_active),
							getResources().getString(R.string.activ_your_account)
							, "true");
				}
			} catch (ParseException e) {
				Toast.makeText(ProfileActivity.this, "Check", Toast.LENGTH_SHORT).show();
				onBackPressed();
			}
	}

	private LinerEditText adjectiveField, specialtyField, certificatesField, rightAdjectiveField, rightSpecialtyField, rightCertificatesField;
	private EditText  secondDoctorName, address, phone, licenseNo;
	private ProgressBar progressBar, waitProgressBar;
	private TextView nameView, statusView, savedTextView, waitTextView;
	TextView accountEndView, noteView, customizeFieldsView;
	LinearLayout loadingCard;
	ImageView logoImage;
	private CheckBox deleteOldDrugsCheckBox;

	/**
	 * Clearing the flag makes the expiry check still pending from onResume do nothing.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isResumed = false;
	}

	/**
	 * Each resume creates the logo folder if needed, reloads the logo from the saved URI path (an
	 * empty string when none is saved), and schedules a new expiry check.
	 */
	@Override protected void onResume() {
		super.onResume();
		if (!UtilityActivity.logoFile.exists())
			UtilityActivity.logoFile.mkdir();
		((ImageView) findViewById(R.id.logoImage)).setImageURI(Uri.parse(prefs3.getString("logoImage", "")));
		logoImage.setOnClickListener(v -> pickLogoImage(v));
		isResumed = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(() -> checkAccountExpiry(), 10000);
	}

	/**
	 * Opens each helper-backed database and creates the drugs_db.db tables if they are missing.
	 * This makes sure the files exist before export and import, which copy only when
	 * getDatabasePath points to an existing file.
	 */
	private void initDatabases() {
		new RecordDatabase(ProfileActivity.this, "PList").open();
		new ListStore(ProfileActivity.this).open();
		new FavoritesDatabase(ProfileActivity.this, "FList").open();
		new FavoritesDatabase(ProfileActivity.this, "visitDrugsList").open();

		SQLiteDatabase db = openOrCreateDatabase("drugs_db.db", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS drugs(id INTEGER PRIMARY KEY , name VARCHAR )");
		db.execSQL("CREATE TABLE IF NOT EXISTS notes(id INTEGER PRIMARY KEY , name VARCHAR )");
		db.execSQL("CREATE TABLE IF NOT EXISTS acc(id INTEGER PRIMARY KEY , name VARCHAR )");
		FavoritesDatabase.FavoritesOpenHelper dbHelper = new FavoritesDatabase.FavoritesOpenHelper(this.getApplicationContext());
		dbHelper.getWritableDatabase().execSQL(
				"CREATE TABLE IF NOT EXISTS visitDrugsList (_id INTEGER PRIMARY KEY , name VARCHAR , dose TEXT , amount TEXT , note TEXT , thegroup TEXT  )");
	}

	/**
	 * Copies the app's database file into dbDirPath under the same name, overwriting any earlier
	 * backup. It sets copySucceeded only when the source exists. If the folder is not writable and
	 * the permission is missing, it requests the permission and copies nothing.
	 */
	private void exportDatabase(String databaseName) {
		initDatabases();
		File backupDb = null;
		File currentDb = null;
		try {
			File directory = new File(dbDirPath);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			if (directory.canWrite()) {
				currentDb = getApplicationContext().getDatabasePath(databaseName);
				backupDb = new File(dbDirPath, databaseName);
				if (currentDb.exists()) {
					try (FileChannel src = new FileInputStream(currentDb).getChannel();
						 FileChannel dst = new FileOutputStream(backupDb).getChannel()) {
						// transferFrom copies src.size() bytes starting at position 0 of the
						// destination.
						dst.transferFrom(src, 0, src.size());
					}
					copySucceeded = true;
				}
			} else {
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
							0);
			}
		} catch (IOException e) {
			copySucceeded = false;
			// retry once with an alternative backup folder, then go back to the usual one
			String usualDirPath = UtilityActivity.dbDirPath;
			try {
				// Trace: with dbDirPath "X", a failure retries with "X2". A second failure finds
				// the suffix "2" and rethrows into the alert. Each level's finally then puts back
				// its own saved path, first "X2" and then "X".
				if (usualDirPath.endsWith("2"))
					throw e;
				UtilityActivity.dbDirPath += "2";
				exportDatabase(databaseName);
			} catch (Exception x) {
				showAlert("Tip", "Error .. Call Developer\n" + e.getMessage(), "false");
			} finally {
				UtilityActivity.dbDirPath = usualDirPath;
			}
		}
	}


	/**
	 * Copies in 1 KB chunks until read returns -1, replacing any existing destination file.
	 */
	private void copyFile(File sourceFile, File destFile) throws IOException {
		FileInputStream is = new FileInputStream(sourceFile);
		FileOutputStream os = new FileOutputStream(destFile);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = is.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
		os.flush();
		os.close();
		is.close();
	}

	/**
	 * Overwrites the app's live database file with the bytes of the picked stream. It does so only
	 * when dbDirPath is writable (it is created if missing) and the target database exists, which
	 * initDatabases ensures. A finished copy shows the success alert.
	 */
	private void importDatabase(FileInputStream inputStream, String databaseName) {
		initDatabases();
		try {
			File dbFile = new File(UtilityActivity.dbDirPath);
			dbFile.mkdirs();
			if (dbFile.canWrite()) {
				File currentDB = getApplicationContext().getDatabasePath(databaseName);
				if (currentDB.exists()) {
					try (FileChannel src = inputStream.getChannel();
						 FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
						dst.transferFrom(src, 0, src.size());
					}
					showAlert("Tip", getString(R.string.sucss_import_data), "false");
				}
			} else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
						0);
		} catch (Exception e) {
			Toast.makeText(ProfileActivity.this, "Exception", Toast.LENGTH_SHORT).show();
			showAlert(getResources().getString(R.string.warning),
					(getResources().getString(R.string.soming_wrong) + e), "false");
		}
	}

	/**
	 * Returns false when PackageManager throws NameNotFoundException for the name.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Last URI returned to onActivityResult, shared by the logo, restore and Excel paths; the
	 * executor thread reads it through importSelectedFile.
	 */
	Uri selectedUri;

	private void importSelectedFile() {
		openDatabaseAndImport(selectedUri);
	}

	/**
	 * Reopens the handle because the previous import closed it in its finally block.
	 */
	private void openDatabaseAndImport(Uri excelUri) {
		drugsDatabase = SQLiteDatabase.openDatabase(
				String.valueOf(getApplicationContext().getDatabasePath("drugs_db.db")), null, 0);
		// runs on the executor's thread; importDrugsFromExcel posts its screen updates
		importDrugsFromExcel(excelUri);
	}

	/**
	 * Starts the import on a new single-thread executor and shows the progress views on the main
	 * thread; importDrugsFromExcel hides them when it ends.
	 */
	public void runExcelImport() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> importSelectedFile());
		runOnUiThread(() -> showProgress());
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(() -> doNothing());
	}

	private void showProgress() {
		waitProgressBar.setVisibility(View.VISIBLE);
		waitTextView.setVisibility(View.VISIBLE);
	}

	private static void doNothing() {
	}

	/**
	 * Second Firestore read, from DoctorsInformation/<code>. It is called at the end of
	 * onAccountLoaded, after the fields are bound to preferences, and the cloud values fill those
	 * fields.
	 */
	public void loadDoctorInfo() {
		DocumentReference documentReference = firestore.document("DoctorsInformation/" + doctorCode);
		progressBar.setVisibility(View.VISIBLE);
		documentReference.get().addOnSuccessListener(info -> onDoctorInfoLoaded(info)).addOnFailureListener(e -> onDoctorInfoError(e));
	}

	/**
	 * Setting text here fires the watchers added by bindPreferenceField, so the cloud values also
	 * overwrite the local preferences and switch the label to the notsaved string. When the
	 * document is missing, only a toast is shown and the local values stay.
	 */
	private void onDoctorInfoLoaded(DocumentSnapshot info) {
		if (info.exists()) {
			adjectiveField.setText(info.getString("adjective"));
			specialtyField.setText(info.getString("Specialty"));
			certificatesField.setText(info.getString("certificates"));
			secondDoctorName.setText(info.getString("secondDoctorName"));
			rightAdjectiveField.setText(info.getString("rightAdjective"));
			rightSpecialtyField.setText(info.getString("rightSpecialty"));
			rightCertificatesField.setText(info.getString("rightCertificates"));
			// The key "adress" must match the one used by bindPreferenceField and uploadInfo.
			address.setText(info.getString("adress"));
			phone.setText(info.getString("phone"));
			licenseNo.setText(info.getString("licenseNo"));

			progressBar.setVisibility(View.GONE);
		} else
			Toast.makeText(ProfileActivity.this, "your info saved locally", Toast.LENGTH_SHORT).show();

	}

	private void onDoctorInfoError(Exception e) {
		progressBar.setVisibility(View.GONE);
		((TextView) findViewById(R.id.p)).setText(getText(R.string.sure_connected));
	}

	/**
	 * Limits the picker to the .xlsx MIME type; the result returns with request code 3.
	 */
	private void pickExcelFile(View view) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

		startActivityForResult(intent, 3);
	}

	private void onChangeDrNameClick(View v) {
		showAlert(getResources().getString(R.string.change_dr_name),
				getResources().getString(R.string.change_dr_name_contact_us), "changeDRName");
	}

	private void openRegistration(View v) {
		Intent intent = new Intent(ProfileActivity.this, RegisterationActivity.class);
		intent.putExtra("enterData", "enterData");
		startActivity(intent);
	}

	private void contactSupport(View v) {
		shareViaWhatsApp(ProfileActivity.this, "hello can you help me i need ...");
	}

	private void openCustomFields(View v) {
		Intent intent = new Intent(ProfileActivity.this, CustomFieldsActivity.class);
		startActivity(intent);
	}

	/**
	 * Handler of the Cancel button, which closes the dialog without any action.
	 */
	private static void closeDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}


	/**
	 * Runs when doctors/<code> has been read. It stores the account data, decides which end date
	 * to keep, binds the header fields, shows the mode dialog, then fetches the cloud header info.
	 * When the document is missing it counts a failed attempt instead.
	 */
	private void onAccountLoaded(DocumentSnapshot info) {
		if (info.exists()) {
			String endDate = info.getString("endDate");
			String name = info.getString("name");
			String note = info.getString("note");
			accountStore.edit().putString("r", doctorCode).apply();
			try {
				 // A missing or malformed date is only printed here.
				 newEndDate = dateFormat.parse(endDate);
				savedEndDate = dateFormat.parse(accountStore.getString("i", "1/1/2025"));
				savedDateText = accountStore.getString("i",  "1/1/2025");
				 } catch (ParseException e) {
					e.printStackTrace();
				}
			accountStore.edit().putString("d", name).apply();
			accountStore.edit().putString("n", note).apply();
			// The stored date is replaced when it is not later than the server's. For example,
			// stored 1/3/2025 and server 1/6/2025 gives 1/6/2025, while stored 1/9/2025 is kept
			// unless the next check applies.
			if (!savedEndDate.after(newEndDate))
				accountStore.edit().putString("i", endDate).apply();
			// Premium users, and users whose stored date was never set (the default "1/1/2025"),
			// always take the server date, even when it is earlier.
			if (isPremium(ProfileActivity.this) || savedDateText.equals("1/1/2025")) {
				accountStore.edit().putString("i", endDate).apply();
			}
			// A successful lookup resets the remaining attempts to 3.
			prefs3.edit().putInt("t", 3).apply();
			// Each call fills a field from prefs3 and attaches a watcher that saves later edits;
			// only the first three keys have placeholder defaults.
			bindPreferenceField("adjective", adjectiveField, "Adjective OR Clinic Name");
			bindPreferenceField("Specialty", specialtyField, "Medical Specialty");
			bindPreferenceField("certificates", certificatesField, "Certificates , Board-Certified, Fellowships");
			bindPreferenceField("secondDoctorName", secondDoctorName, "");
			bindPreferenceField("rightAdjective", rightAdjectiveField, "");
			bindPreferenceField("rightSpecialty", rightSpecialtyField, "");
			bindPreferenceField("rightCertificates", rightCertificatesField, "");
			bindPreferenceField("adress", address, "");
			bindPreferenceField("phone", phone, "");
			bindPreferenceField("licenseNo", licenseNo, "");
			noteView.setText(accountStore.getString("n", ""));
			accountEndView.setText(" \n" + getText(R.string.account_ends) + " \n" +
					accountStore.getString("i", "1/1/2025"));
			showModeDialog(ProfileActivity.this);
			loadingCard.setVisibility(View.GONE);
			nameView.setText(name);
			loadDoctorInfo();
		} else {
			statusView.setText(getText(R.string.alid_code));
			progressBar.setVisibility(View.GONE);
			findViewById(R.id.sadDoctor).setVisibility(View.VISIBLE);
			sendDataButton.setVisibility(View.VISIBLE);
			findViewById(R.id.callNowBtn).setVisibility(View.VISIBLE);
			// "t" counts the remaining attempts before the local registration is reset
			int t = prefs3.getInt("t", 3);
			// Trace: the counter starts at 3, so the third lookup in a row that finds no document
			// brings it to 0. That clears the name and the first three header keys and resets the
			// counter to 3.
			prefs3.edit().putInt("t", t - 1).apply();
			if (prefs3.getInt("t", 3) == 0) {
				accountStore.edit().putString("d", "not Registered").apply();
				prefs3.edit().putString("adjective", "").apply();
				prefs3.edit().putString("Specialty", "").apply();
				prefs3.edit().putString("certificates", "").apply();
				prefs3.edit().putInt("t", 3).apply();
			}
		}
	}

	/**
	 * Runs when the doctors/<code> read fails, as opposed to finding no document.
	 */
	private void onAccountLoadError(Exception e) {
		findViewById(R.id.sadDoctor).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.sadDoctor)).setImageDrawable(getDrawable(R.drawable.ic_problem));
		progressBar.setVisibility(View.GONE);
		((TextView) findViewById(R.id.p)).setText(getText(R.string.sure_connected));
	}

	/**
	 * ImagePicker takes a camera photo, compresses it to about 1024 KB at most and 400x400 pixels,
	 * and saves it in logoFile. The result comes back with the library's request code, which falls
	 * into the logo branch of onActivityResult.
	 */
	private void pickLogoImage(View v) {
		pickerMode = 1;
		ImagePicker.with(this).cameraOnly().compress(1024).maxResultSize(400, 400).saveDir(logoFile).start();
	}

	/**
	 * The tag is passed to handleDialogAction when ACCEPT is pressed. Tag "false" marks an
	 * information-only alert without a Cancel button; every other tag also gets Cancel.
	 */
	void showAlert(String title, String message, String tag) {
		CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ProfileActivity.this)
				.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT).setTitle(title).setMessage(message).setIcon(
						ContextCompat.getDrawable(ProfileActivity.this, R.drawable.logo)).setTextGravity(Gravity.CENTER);
		builder.addButton("ACCEPT", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
				(dialog, which) -> handleDialogAction(tag, dialog, which));
		if (!Objects.equals(tag, "false"))
			builder.addButton("Cancel", -1, -1,
					CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
					(dialog, which) -> closeDialog(dialog, which));
		builder.show();
	}

	/**
	 * Copies the database named by the view's tag into filesDir/SharedPrescriptions and sends it
	 * through the FileProvider authority to the Google Drive app. A fresh copy is made each time,
	 * so the shared file matches the current data.
	 */
	public void shareAppDatabase(View view) {
		String databaseName = view.getTag().toString();
		try {
			File sharedFolder = new File(getApplicationContext().getFilesDir(), "/SharedPrescriptions/");
			if (!sharedFolder.exists())
				sharedFolder.mkdir();
			File databaseFile = getApplicationContext().getDatabasePath(databaseName);

			File shareFile = new File(getApplicationContext().getFilesDir().getPath() + "/SharedPrescriptions/", databaseName);
			copyFile(databaseFile, shareFile);
			Uri fileUri = FileProvider.getUriForFile(ProfileActivity.this, "com.jalnelor.wasfa.fileprovider", shareFile);

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("application/octet-stream");
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// If Drive is not installed, its Play Store page opens instead, because startActivity
			// on an intent bound to an absent package throws ActivityNotFoundException.
			if (!isPackageInstalled("com.google.android.apps.docs")) {
				Uri playStoreUri = Uri.parse("market://details?id=" + "com.google.android.apps.docs");
				startActivity(new Intent(Intent.ACTION_VIEW, playStoreUri));
				return;
			}
			shareIntent.setPackage("com.google.android.apps.docs");
			startActivity(shareIntent);
		} catch (IOException e) {
			Log.i("FadeMove", "shareAppDatabase: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Same as shareAppDatabase, without creating the folder and without checking that Drive is
	 * installed. If SharedPrescriptions does not exist, FileOutputStream throws
	 * FileNotFoundException, which is caught here and printed.
	 */
	public void shareAppDatabase1(View view) {
		String databaseName = view.getTag().toString();

		try {
			File databaseFile = getApplicationContext().getDatabasePath(databaseName);

			File shareFile = new File(getApplicationContext().getFilesDir().getPath() + "/SharedPrescriptions/", databaseName);
			copyFile(databaseFile, shareFile);
			Uri fileUri = FileProvider.getUriForFile(ProfileActivity.this, "com.jalnelor.wasfa.fileprovider", shareFile);

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("application/octet-stream");
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.setPackage("com.google.android.apps.docs");
			startActivity(shareIntent);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gathers the account values from the encrypted store and the header texts from prefs3, still
	 * in their "<br>" form. It overwrites, with set, the DoctorsInformation document whose id is
	 * the stored code "r", or an empty string when none is stored.
	 */
	public void uploadInfo(View view) {
		Map<String, Object> data = new HashMap<>();
		data.put("name", accountStore.getString("d", "not Registered"));
		data.put("code", accountStore.getString("r", "000000"));
		data.put("note", accountStore.getString("n", ""));
		data.put("endDate", accountStore.getString("i", ""));
		data.put("adjective", prefs3.getString("adjective", ""));
		data.put("Specialty", prefs3.getString("Specialty", ""));
		data.put("certificates", prefs3.getString("certificates", ""));

		data.put("secondDoctorName", prefs3.getString("secondDoctorName", ""));
		data.put("rightAdjective", prefs3.getString("rightAdjective", ""));
		data.put("rightSpecialty", prefs3.getString("rightSpecialty", ""));
		data.put("rightCertificates", prefs3.getString("rightCertificates", ""));

		data.put("adress", prefs3.getString("adress", ""));
		data.put("phone", prefs3.getString("phone", ""));
		data.put("licenseNo", prefs3.getString("licenseNo", ""));
		// The stored "P" value gets the prefix "P-", giving "P-0" when nothing is stored.
		data.put("P", "P-" + prefs3.getString("P", "0"));

		FirebaseFirestore firestore = FirebaseFirestore.getInstance();
		DocumentReference documentReference = firestore.collection("DoctorsInformation").document(getEncryptedPrefs(this).getString("r", ""));
		documentReference.set(data).addOnSuccessListener(result -> onCloudSaveSuccess(result)).addOnFailureListener(e -> logUploadError(e));
	}

	private void onCloudSaveSuccess(Void result) {
		Toast.makeText(ProfileActivity.this, "your Info saved on the cloud Successfully!", Toast.LENGTH_SHORT).show();
	}

	private static void logUploadError(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Newlines are stored as "<br>" and turned back on load; "Cardiology\nBoard" is saved as
	 * "Cardiology<br>Board". Every call adds another watcher to the field, and onAccountLoaded
	 * calls this after each successful fetch.
	 */
	private void bindPreferenceField(String key, EditText field, String defaultValue) {
		field.setText(
				prefs3.getString(key, defaultValue).replaceAll("<br>", "\n")
		);

		field.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override public void afterTextChanged(Editable s) {
				prefs3.edit()
						.putString(key, s.toString().replaceAll("\n", "<br>"))
						.apply();
				// Any edit switches the status label to the notsaved string in green.
				savedTextView.setText(R.string.notsaved);
				savedTextView.setTextColor(getColor(R.color.colorGreen));
			}
		});
	}

	/**
	 * Mail button of the contact dialog built in handleDialogAction; it includes the stored name
	 * "d".
	 */
	private void requestActivationByMail(View v) {
		sendEmail(ProfileActivity.this, "this is "+accountStore.getString("d", "")+" please Activate premium Account");
	}

	private void requestActivationByWhatsApp(View v) {
		shareViaWhatsApp(ProfileActivity.this, "this is "+accountStore.getString("d", "")+" please Activate premium Account");
	}

	/**
	 * ACCEPT handler selected by the alert's tag. "export" dismisses the dialog inside its own try
	 * block and returns, and an unknown tag returns without dismissing; every other listed tag
	 * breaks to the dismiss at the end.
	 */
	private void handleDialogAction(String tag, DialogInterface dialog, int which) {
		switch (tag) {
			case "true":
			case "Premium":
				// containerLay is passed only for layout parameters; false keeps the inflated view
				// detached so the dialog can use it as its header.
				View docView = getLayoutInflater().inflate(
						R.layout.custom_cf_contact_layout,
						findViewById(R.id.containerLay),
						false
				);
				docView.findViewById(R.id.mailBtn).setOnClickListener(v -> requestActivationByMail(v));
				docView.findViewById(R.id.whatsBtn).setOnClickListener(v -> requestActivationByWhatsApp(v));

				new CFAlertDialog.Builder(
						ProfileActivity.this
				)  .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)  .setHeaderView(docView)  .show();
				break;
			case "false":
				break;
			case "import":
				// The picked file returns with request code 2 and goes to the restore branch of
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.setType("application/octet-stream");
				startActivityForResult(intent, 2);
				break;
			case "deleteAll":
				try {
					// A null where clause deletes every row. A missing table throws, and the
					// exception is shown as the "no table" toast.
					drugsDatabase.delete("drugs", null, null);
					Toast.makeText(ProfileActivity.this, "All Drugs has been Deleted Successfully!", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.i("FadeMove", "onCreate: " + e.getMessage());
					Toast.makeText(ProfileActivity.this, "no table !", Toast.LENGTH_SHORT).show();
				}
				break;
			case "changeDRName":
				shareViaWhatsApp(ProfileActivity.this, "Hi this is " + 
						accountStore.getString("d", "not Registered") + " \nmy Activation Code is (" +
						accountStore.getString("r", "000000") + ") please Change Dr Name to (      )");
				break;
			case "openFolder":
				// Same Downloads/RxEasy/Db folder that the import alert tells the user to open.
				String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RxEasy/Db";
				Intent newIntent = new Intent(Intent.CATEGORY_BROWSABLE);
				newIntent.setDataAndType(Uri.parse(folderPath), "*/*");
				newIntent.addCategory(Intent.CATEGORY_OPENABLE);
				// When no app can handle the intent, the exception is swallowed and nothing opens.
				try {
					startActivity(newIntent);
				} catch (ActivityNotFoundException e) {
				}
				break;
			case "export":
				try {
					if (isPremium(ProfileActivity.this)) {
						// Reset before the three copies, so the check after them holds the value
						// left by the last export that changed it.
						copySucceeded = false;
						exportDatabase("FAVlist.db");
						exportDatabase("Plist.db");
						exportDatabase("drugs_db.db");
						if (copySucceeded)
							showAlert("Tip", getString(R.string.export_success), "openFolder");
					} else
						showAlert(getResources().getString(R.string.you_need_premium),
								getResources().getString(R.string.not_work_with_trail) + "\n" +
										getResources().getString(R.string.premuim_benefts), "Premium");
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("FadeMove", "showDialog: okff" + e.getMessage());
				}
				return;
			default:
				return;
		}
		// Reached by "true", "Premium", "false", "import", "deleteAll", "changeDRName" and
		// "openFolder".
		dialog.dismiss();
	}


}
