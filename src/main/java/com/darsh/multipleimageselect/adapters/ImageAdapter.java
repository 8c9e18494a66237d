/*
 * Shows a grid of images, with an optional camera tile at position 0 and the images after it
 * shifted by one. An image whose path is in the shared ImagesCache gets its own layout and view
 * type, and that layout shows how many times its path occurs in the cache. The view type is worked
 * out again from the cache every time a row is laid out, so after a selection changes, calling
 * notifyImage rebinds that row and can switch it between the plain and the selected layout. Clicks
 * on either image holder report the image's index in the list, not the adapter position.
 */
package com.darsh.multipleimageselect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.helpers.ImagesCache;
import com.darsh.multipleimageselect.models.Image;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Three view types: the camera tile, an unselected image, and an image already in the cache.
     */
    private static final int CAMERA_TYPE = 0;
    private static final int IMAGE_TYPE = 1;
    private static final int IMAGE_SELECT_TYPE = 2;

    private Context mContext;
    private List<Image> mImages;
    private OnImageClickListener mOnImageClickListener;
    /**
     * When true, position 0 is the camera tile and image i appears at position i + 1.
     */
    private boolean showCapture = true;

    public ImageAdapter(Context context) {
        this(context, true);
    }

    // Number of times this image's path occurs among the cached selected images
    private int getCount(Image image) {
        int count = 0;
        // Scans the whole cache on every bind of a selected row; e.g. a cache that holds the same
        // path twice makes the row show "2".
        for (Image item : ImagesCache.getInstance().getImages()) {
            if (image.path.equals(item.path)) {
                count++;
            }
        }
        return count;
    }

    public ImageAdapter(Context context, boolean showCapture) {
        mContext = context;
        mImages = new ArrayList<>();
        this.showCapture = showCapture;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    private int getOffset() {
        return showCapture ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The camera test comes first, so position 0 never reaches the list lookup when the tile
        // is shown.
        if (position == 0 && showCapture) {
            return CAMERA_TYPE;
        } else {
            Image image = mImages.get(position - getOffset());
            // Selection is matched by path, so two Image objects with equal paths share one
            // selection state.
            if (ImagesCache.getInstance().contains(image.path)) {
                return IMAGE_SELECT_TYPE;
            } else {
                return IMAGE_TYPE;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CAMERA_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_camera, parent, false);
            return new CameraViewHolder(view);
        } else if (viewType == IMAGE_SELECT_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_2, parent, false);
            return new ImageSelectViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_mul, parent, false);
            return new ImageViewHolder(view);
        }
    }

    /**
     * Finds the image through the list's equality check and turns its index into an adapter
     * position by adding the offset; an image not in the list causes no update.
     */
    public void notifyImage(Image image){
        if (mImages.contains(image)){
            notifyItemChanged(mImages.indexOf(image) + getOffset());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both image holders load the same path; only the selected holder also fills in the count.
        if (holder instanceof ImageViewHolder) {
            Glide.with(mContext).load(mImages.get(position - getOffset()).path).into(
                    ((ImageViewHolder) holder).mImg);
        } else if (holder instanceof ImageSelectViewHolder) {
            Glide.with(mContext).load(mImages.get(position - getOffset()).path).into(
                    ((ImageSelectViewHolder) holder).mImg);
            ((ImageSelectViewHolder) holder).mTvCount.setText(getCount(mImages.get(position - getOffset())) + "");
        }
    }

    @Override
    public int getItemCount() {
        return mImages.size() + getOffset();
    }

    /**
     * Copies the given images into the adapter's own list, then rebinds every row, so each view
     * type is recomputed against the current cache.
     */
    public void setImages(List<Image> images) {
        mImages.clear();
        mImages.addAll(images);
        notifyDataSetChanged();
    }

    public interface OnImageClickListener {

        /**
         * Receives an index into the image list, with the camera offset already removed.
         */
        void onImageClick(int position);

        void onCameraClick();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImg;

        private ImageViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener != null) {
                        // e.g. with the tile shown, tapping adapter position 1 reports index 0.
                        mOnImageClickListener.onImageClick(getAdapterPosition() - getOffset());
                    }
                }
            });
        }
    }

    public class ImageSelectViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImg;
        private TextView mTvCount;

        private ImageSelectViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.imageView);
            mTvCount = itemView.findViewById(R.id.tvCount);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener != null) {
                        // Same index conversion as the unselected holder, so the listener cannot
                        // tell which layout was tapped.
                        mOnImageClickListener.onImageClick(getAdapterPosition() - getOffset());
                    }
                }
            });
        }
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder {

        private CameraViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener != null) {
                        mOnImageClickListener.onCameraClick();
                    }
                }
            });
        }
    }
}
