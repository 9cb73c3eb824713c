/*
 * Binds each Firestore waiting-list document, as a UserModel, to an item_waiting_list row.
 * FirestoreRecyclerAdapter listens to the query in the options, so rows follow the server's data.
 * Taps and removals act on the document snapshot at a row's position. A row is removed by deleting
 * its document, and the list updates when the query reports the change.
 */
package com.jalnelor.wasfa.waitingList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.jalnelor.wasfa.R;

import java.text.SimpleDateFormat;

public class UserAdapter extends FirestoreRecyclerAdapter<UserModel, UserAdapter.ViewHolder> {

    private OnItemClickListener itemClickListener;

    /**
     * Create a new RecyclerView adapter that listens to a Firestore Query. See {@link
     * FirestoreRecyclerOptions} for configuration options.
     */
    public UserAdapter(FirestoreRecyclerOptions<UserModel> options) {
        super(options);

    }

    /**
     * Only deletes the document in Firestore; the row goes away once the query listener sees the
     * deletion, not immediately.
     */
    public void removeItem(int position) {
        getSnapshots().getSnapshot(position).getReference().delete();
    }


    @Override
    protected void onBindViewHolder(ViewHolder holder, int position, UserModel model) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // The sequence number is shown as text, so 42 displays as "42".
        String code = String.valueOf(model.getSequence());

        holder.patientNumberView.setText(code);
        holder.patientNameView.setText(model.getName());
        holder.dateTimeView.setText(model.getAddDate());
        holder.ageView.setText(model.getAge());
        holder.genderView.setText(model.getGender());
        holder.hiddenNoteView.setText(model.getHiddenNote());
        holder.diagnosisView.setText(model.getDiagnosis());
        holder.chiefComplaintView.setText(model.getChiefComplaint());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waiting_list,
                parent, false);
        return new ViewHolder(v);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView
                patientNumberView,
                patientNameView,
                dateTimeView,

                ageView,
        genderView,
        hiddenNoteView,
                diagnosisView,
                chiefComplaintView;

        public ViewHolder(View itemView) {
            super(itemView);
            patientNumberView = itemView.findViewById(R.id.patintNumber);
            patientNameView = itemView.findViewById(R.id.patintNamet);
            dateTimeView= itemView.findViewById(R.id.dateTime);
            ageView= itemView.findViewById(R.id.age);
            genderView= itemView.findViewById(R.id.gender);
            hiddenNoteView= itemView.findViewById(R.id.pHiddenNote);
            diagnosisView= itemView.findViewById(R.id.diagnosisET);
            chiefComplaintView= itemView.findViewById(R.id.chifCompET);

            itemView.setOnClickListener(this::handleClick);



        }

        private void handleClick(View v) {
            // The position can be NO_POSITION while the list is changing; the check below drops
            // such taps, and also taps made while no listener is set.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION &&
                    itemClickListener != null) {
                // Gives the caller the snapshot, so it can read the document's id and fields as
                // well as the position.
                itemClickListener.onItemClick(getSnapshots().getSnapshot(position), position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DocumentSnapshot documentSnapshot, int position);
    }

    /**
     * One listener at a time; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
