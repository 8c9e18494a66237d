/*
 * RecyclerView adapter that shows one row per signature file, with a view built from that file
 * plus a delete button in each row. Row clicks and delete clicks both go to one optional listener.
 * The listener gets the file at the clicked position and the holder's adapter position at click
 * time. The file list is held by reference, so the caller must notify the adapter after changing
 * it.
 */
package app.signature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelin.camscanner.ui.main.tools.signature.signature.SignatureView;
import com.elrelin.pdf.camera.scanner.R;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

public class SignatureAdapter extends RecyclerView.Adapter<SignatureAdapter.SignatureViewHolder> {

    /**
     * Looks up the row's child views once, when the row is created, so that binds reuse them
     * instead of searching the view tree again.
     */
    public static class SignatureViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public SignatureView signatureView;
        public RelativeLayout itemLayout;
        public ImageButton deleteButton;
        public SignatureViewHolder(Context context, View v) {
            super(v);
            this.context = context;
            itemLayout = v.findViewById(R.id.freeHandItem);
            deleteButton = v.findViewById(R.id.btnDeleteSignature);
            signatureView = v.findViewById(R.id.signatureView);
        }
    }

    /**
     * Same list object the caller passed in, not a copy. A null list shows no rows because
     * getItemCount returns 0.
     */
    public List<File> mDataSet;

    /**
     * Replaces any earlier listener, because only one listener is kept at a time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SignatureAdapter(List<File> myDataset) {
        mDataSet = myDataset;
    }

    /**
     * Stays null until a listener is set, and both dispatch methods drop clicks while it is null.
     */
    public OnItemClickListener listener = null;

    /**
     * position is the holder's adapter position read at click time and picks the file. pos is
     * the holder's current adapter position. Clicks on a removed item (position -1) are ignored.
     */
    private void dispatchItemClick(final int position, final SignatureViewHolder vh, View view) {
        if(listener == null || position == RecyclerView.NO_POSITION){
            return;
        }
        listener.onItemClick(view, mDataSet.get(position), vh.getAdapterPosition());
    }

    /**
     * Works like dispatchItemClick but calls onDeleteClick. The NO_POSITION guard drops a tap on a
     * row that was already removed from the adapter.
     */
    private void dispatchDeleteClick(final int position, final SignatureViewHolder vh, View view) {
        if(listener == null || position == RecyclerView.NO_POSITION){
            return;
        }
        listener.onDeleteClick(view, mDataSet.get(position), vh.getAdapterPosition());
    }

    /**
     * obj is mDataSet.get(position) at click time, and pos is getAdapterPosition() read again
     * during dispatch.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, File obj, int pos);
        void onDeleteClick(View view, File obj, int pos);
    }

    @Override
    public void onBindViewHolder(@NonNull final SignatureViewHolder myViewHolder, final int position) {
        // When itemLayout already has a first child, that child is removed before the new
        // container is appended, so each bind starts from itemLayout with its first child gone.
        SignatureView signature = (SignatureView)myViewHolder.itemLayout.getChildAt(0);
        if (signature != null) {
            myViewHolder.itemLayout.removeViewAt(0);
        }
        // The container view is built again from the file on every bind, using the holder's stored
        // context.
        View signatureContainerView = app.signaturefile.SignatureFileViews.createView(myViewHolder.context, mDataSet.get(position));
        myViewHolder.itemLayout.addView(signatureContainerView);

        // Listeners are replaced on every bind and read the holder's position when clicked.
        signatureContainerView.setOnClickListener(v -> dispatchItemClick(myViewHolder.getAdapterPosition(), myViewHolder, v));

        myViewHolder.deleteButton.setOnClickListener(v-> dispatchDeleteClick(myViewHolder.getAdapterPosition(), myViewHolder, v));
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached and never indexes into
        // it.
        return (mDataSet != null) ? mDataSet.size() : 0;
    }

    @NonNull
    @Override
    public SignatureAdapter.SignatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout params from the row's root be applied.
        View v = (LayoutInflater.from(parent.getContext()))
                .inflate(R.layout.signature_item, parent, false);
        return new SignatureAdapter.SignatureViewHolder(parent.getContext(),v);
    }
}
