/*
 * Shows the clinic's waiting list live from Firestore, ordered by sequence, and lets the user take
 * a chosen patient to a prescription, edit them or delete them. onCreate reads the clinic id from
 * encrypted preferences and builds the path newPatients/{clinicId}/{clinicId}. onStart builds and
 * starts a listening adapter, and onStop stops it. Tapping a row opens a dialog whose buttons
 * depend on the assistant flag and on whether the clinic id is the default "000000". The default
 * id also blocks adding patients and leaves entries in place after a prescription.
 */
package com.jalnelor.wasfa.waitingList;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.jalnelor.wasfa.MainActivity;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;


public class WaitingListActivity extends UtilityActivity {
    UserAdapter adapter;
    RecyclerView recyclerView;
    boolean isAssistant;
    /**
     * Encrypted preferences holding the clinic id under "r" and the account type under "n".
     */
    SharedPreferences session ;
    String clinicId;
    /**
     * Plain preferences holding the assistant flag.
     */
    SharedPreferences prefs;
    /*firebase*/
    private CollectionReference collectionReference;
    private FirebaseFirestore fireStore;
    /*end firebase*/
    AdView adView;
    /* exit control */
    boolean twicePressed;

    /**
     * Runs 3000 ms after a first back press, so a second press counts only inside that window.
     */
    private void resetTwoTapsFlag() {
        twicePressed = false;
    }
    /*to open record from waitingList*/
    private void openPatientForAction(UserModel prescriptionData, DocumentSnapshot documentSnapshot, DialogInterface dialogInterface, int which) {
        // Copies every clinical and personal field into the intent; sequence and document id are
        // not passed here, unlike the edit path.
        Intent patientIntent = new Intent(WaitingListActivity.this, MainActivity.class);
        patientIntent.putExtra("NAME", prescriptionData.getName());
        patientIntent.putExtra("AGE", prescriptionData.getAge());
        patientIntent.putExtra("phone", prescriptionData.getPhone());
        patientIntent.putExtra("gender", prescriptionData.getGender());
        patientIntent.putExtra("address", prescriptionData.getAddress());
        patientIntent.putExtra("hiddenNote", prescriptionData.getHiddenNote());
        patientIntent.putExtra("diagnosis", prescriptionData.getDiagnosis());
        patientIntent.putExtra("chiefComplaint", prescriptionData.getChiefComplaint());
        patientIntent.putExtra("bloodp", prescriptionData.getBloodp());
        patientIntent.putExtra("pulesRate", prescriptionData.getPulesRate());
        patientIntent.putExtra("Temp", prescriptionData.getTemp());
        patientIntent.putExtra("wet", prescriptionData.getWet());
        patientIntent.putExtra("het", prescriptionData.getHet());
        patientIntent.putExtra("spo2", prescriptionData.getSpo2());
        // When isTrialActive fails, nothing is deleted or opened and only the expiry alert shows.
        if (isTrialActive(WaitingListActivity.this)){
            // The entry is removed from the list as it is handed over, but not under the default
            // id. The delete is not awaited, so the next screen opens even if it fails.
            if (!clinicId.equals("000000")) {
                documentSnapshot.getReference().delete();
            }
            startActivity(patientIntent);
        }else showAlert(WaitingListActivity.this, 60000,getResources().getString(R.string.activation_has_expired));


        // Dismissal runs on both branches, so the dialog closes whether or not the trial check
        // passed.
        dialogInterface.dismiss();
    }


    /*to open record to edit */
    private void handleEditPatientAction(UserModel prescriptionData, DocumentSnapshot documentSnapshot, DialogInterface dialogInterface, int which) {
        Intent patientIntent = new Intent(WaitingListActivity.this, NewPatientActivity.class);
        // Sends the sequence as text under "NO" and the Firestore document id under "id", so the
        // edit screen gets the entry's position and its document.
        patientIntent.putExtra("NO", String.valueOf(prescriptionData.getSequence()));
        patientIntent.putExtra("id", documentSnapshot.getId());
        patientIntent.putExtra("NAME", prescriptionData.getName());
        patientIntent.putExtra("AGE", prescriptionData.getAge());
        patientIntent.putExtra("phone", prescriptionData.getPhone());
        patientIntent.putExtra("gender", prescriptionData.getGender());
        patientIntent.putExtra("address", prescriptionData.getAddress());
        patientIntent.putExtra("hiddenNote", prescriptionData.getHiddenNote());
        patientIntent.putExtra("diagnosis", prescriptionData.getDiagnosis());
        patientIntent.putExtra("chiefComplaint", prescriptionData.getChiefComplaint());
        patientIntent.putExtra("bloodp", prescriptionData.getBloodp());
        patientIntent.putExtra("pulesRate", prescriptionData.getPulesRate());
        patientIntent.putExtra("Temp", prescriptionData.getTemp());
        patientIntent.putExtra("wet", prescriptionData.getWet());
        patientIntent.putExtra("het", prescriptionData.getHet());
        patientIntent.putExtra("spo2", prescriptionData.getSpo2());
        startActivity(patientIntent);
        dialogInterface.dismiss();
    }


    /*to delete record from waitingList*/
    private void handleDeletePatientAction(DocumentSnapshot documentSnapshot, DialogInterface dialogInterface, int which) {
        // The document shown in the dialog, whatever its position is by now.
        documentSnapshot.getReference().delete();
        dialogInterface.dismiss();
    }

    /**
     * Builds the per-row dialog from the tapped snapshot. Non-assistants get a prescription
     * button, and a real clinic id adds edit and delete, so an assistant on the default id sees a
     * dialog with no message and no buttons.
     */
    private void showPatientOptions(DocumentSnapshot documentSnapshot, int entryIndex) {
        UserModel prescriptionData = documentSnapshot.toObject(UserModel.class);
        CFAlertDialog.Builder dialogBuilder;
        // The dialog closes on its own after 30000 ms if nothing is pressed.
        dialogBuilder = new CFAlertDialog.Builder(WaitingListActivity.this).setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT).setAutoDismissAfter(30000L);
        if (!isAssistant) {
            dialogBuilder.setMessage("Make prescription to  " + prescriptionData.getName() + " and remove him from Waiting List?");
            dialogBuilder.addButton("MAKE PRESCRIPTION", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE,
                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> openPatientForAction(prescriptionData, documentSnapshot, dialog, which));
        }

        if (!clinicId.equals("000000")) {
            dialogBuilder.addButton("EDIT PATIENT", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> handleEditPatientAction(prescriptionData, documentSnapshot, dialog, which));

            dialogBuilder.addButton("DELETE PATIENT", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                    CFAlertDialog.CFAlertActionAlignment.START, (dialog, which) -> handleDeletePatientAction(documentSnapshot, dialog, which));
        }
        dialogBuilder.show();

    }

   /**
    * Runs on every onStart, so each start makes a fresh adapter and observer over the same query.
    * Ads are hidden only when the stored account type equals "Premium Account" exactly; any other
    * value, including the empty default, loads an ad.
    */
   public void setupPatientList() {
        if (session.getString("n", "").equals("Premium Account")) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        /*obtain patients sorted by "sequence" asc order*/
        Query query = collectionReference.orderBy("sequence", Query.Direction.ASCENDING);
        /*options*/
        FirestoreRecyclerOptions<UserModel> options = new FirestoreRecyclerOptions.Builder<UserModel>()
                .setQuery(query, UserModel.class)
                .build();
        // A new adapter is needed here because onStop stopped the previous one's listener.
        adapter = new UserAdapter(options);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.startListening();
        // open patient record to make prescription
        adapter.setOnItemClickListener((documentSnapshot, entryIndex) -> showPatientOptions(documentSnapshot, entryIndex));
        TextView patientCount = findViewById(R.id.patientCount);
        // Sets the label once now so it shows before the observer first fires.
        patientCount.setText(getResources().getString(R.string.waiting_list)+"  ("+adapter.getItemCount()+") ");
        // The rows arrive with the snapshots, after this returns, so the count follows them.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Rebuilds the label from the adapter's current size, for example "  (3) " after
                // three rows arrive.
                patientCount.setText(getResources().getString(R.string.waiting_list)+"  ("+adapter.getItemCount()+") ");
            }

            // Moves and in-place changes keep the row count, so only inserts and removals are
            // routed back to onChanged.
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
    }


    /**
     * Takes a View so it can serve as a click handler. Under the default clinic id it shows an
     * alert instead of the new-patient screen.
     */
    public void newPatient(View view) {
        if (clinicId.equals("000000")){
            showAlert(WaitingListActivity.this, 60000, getResources().getString(R.string.assistantalert)+
                    "\n\n" +getResources().getString(R.string.We_Recommend_you_register));
        }else{
            Intent intent= new Intent(WaitingListActivity.this, NewPatientActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public void onBackPressed() {
        // A second press inside the window finishes through the normal back handling.
        if (twicePressed) {
            super.onBackPressed();
            return;
        }
        this.twicePressed = true;
        Toast.makeText(this, "BACK again to exit", Toast.LENGTH_SHORT).show();
        // Posted to the main looper so the reset runs on the UI thread that reads the flag.
        new Handler(Looper.getMainLooper()).postDelayed(() -> resetTwoTapsFlag(), 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_list);
        prefs = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        recyclerView = findViewById(R.id.recycler_view);
        // A separate UtilityActivity instance is made only to reach getEncryptedPrefs.
        UtilityActivity ob = new UtilityActivity();
         session = ob.getEncryptedPrefs(this);
         // "000000" is both the fallback when no id is stored and the value the other methods
         // treat as no registered clinic.
         clinicId = session.getString("r", "000000");
         adView = findViewById(R.id.adView8);
         fireStore = FirebaseFirestore.getInstance();
         // Needs clinicId read first; the id names both the document and its subcollection.
         collectionReference = fireStore.collection("newPatients").document(clinicId).collection(clinicId);
         isAssistant = prefs.getBoolean("assistant", false);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilding here restarts listening each time the screen returns after onStop.
        setupPatientList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops snapshot updates while hidden. adapter is set because onStart, which always runs
        // before onStop, calls setupPatientList.
        adapter.stopListening();
    }

}
