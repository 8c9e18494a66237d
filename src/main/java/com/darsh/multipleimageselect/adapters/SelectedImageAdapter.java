/*
 * Keeps an ordered list of image path strings, each shown as a thumbnail with a delete button.
 * Appending and removing items send item-level change notices, while setImages replaces the whole
 * list and rebinds every row. Tapping a delete button only reports the holder's adapter position
 * to the listener; the row is taken out only when remove is called with that position.
 */
package com.darsh.multipleimageselect.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.R;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Each entry is handed directly to Glide as the load source.
     */
    private List<String> mImages = new ArrayList<>();
    private OnClickDelImageListener mOnClickDelImageListener;

    public SelectedImageAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_selected_image, parent, false);
        return new SelectedImageViewHolder(view);
    }

    public void addImage(String image) {
        mImages.add(image);
        // Notifies the index of the new last element; e.g. with 3 items, the added one is inserted
        // at index 3.
        notifyItemInserted(mImages.size() - 1);
    }

    public void addImages(List<String> images) {
        // The size is saved before addAll so that the inserted range starts at the first new
        // index; e.g. 2 existing items and 3 new ones give an insert at 2 with a count of 3.
        int size = mImages.size();
        mImages.addAll(images);
        notifyItemRangeInserted(size, images.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectedImageViewHolder) {
            ((SelectedImageViewHolder) holder).onBind();
        }
    }

    @Override
    public int getItemCount() {
        return mImages == null ? 0 : mImages.size();
    }

    public void remove(int position) {
        // Positions outside the list are ignored without any notice; a valid removal shifts every
        // later row up by one.
        if (position >= 0 && mImages.size() > position) {
            mImages.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Copies the given paths into the adapter's own list, then rebinds every row.
     */
    public void setImages(List<String> images) {
        mImages.clear();
        mImages.addAll(images);
        notifyDataSetChanged();
    }

    public class SelectedImageViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView mImg;
        private AppCompatImageView mImgDel;

        private SelectedImageViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            mImgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickDelImageListener != null) {
                        // Reports the position at click time; the adapter does not remove anything
                        // here.
                        mOnClickDelImageListener.onDel(getAdapterPosition());
                    }
                }
            });
        }

        private void initViews(View itemView) {
            mImg = itemView.findViewById(R.id.img);
            mImgDel = itemView.findViewById(R.id.imgDel);
        }

        private void onBind() {
            // Reads the holder's own position; a null or empty path skips the load and leaves the
            // previous thumbnail in place.
            String image = mImages.get(getAdapterPosition());
            if (!TextUtils.isEmpty(image)) {
                Glide.with(mContext).load(image).into(mImg);
            }
        }
    }

    public void setOnClickDelImageListener(OnClickDelImageListener onClickDelImageListener) {
        mOnClickDelImageListener = onClickDelImageListener;
    }

    public interface OnClickDelImageListener {
        void onDel(int position);
    }
}
