/*
 * Shows a list of photo albums, with an optional camera tile placed before them at adapter
 * position 0. Each adapter position maps to an index in the album list by subtracting an offset,
 * which is 1 while the tile is shown and 0 otherwise. Item views, item count and click handling
 * all apply that same offset. Tapping the tile calls onCameraClick on the registered listener, and
 * tapping an album passes that album's name. The album list is replaced as a whole through
 * setAlbums.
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
import com.darsh.multipleimageselect.models.Album;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType only for position 0 and only when the camera tile is enabled.
     */
    private static final int CAMERA_TYPE = 0;
    private static final int ALBUM_TYPE = 1;

    private Context mContext;
    private List<Album> mAlbums;
    /**
     * Fixed at construction: when true, every album sits one adapter position later than its list
     * index.
     */
    private boolean showCapture = true;
    private OnAlbumClickListener mOnAlbumClickListener;

    /**
     * Defaults to showing the camera tile.
     */
    public AlbumAdapter(Context context) {
        this(context, true);
    }

    public AlbumAdapter(Context context, boolean isShowCapture) {
        mContext = context;
        // The adapter owns this list, so setAlbums copies entries into it instead of keeping the
        // caller's list.
        mAlbums = new ArrayList<>();
        showCapture = isShowCapture;
    }

    public void setOnAlbumClickListener(OnAlbumClickListener onAlbumClickListener) {
        mOnAlbumClickListener = onAlbumClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CAMERA_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_camera, parent, false);
            return new CameraViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item_album_select, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Gap between adapter position and album index; e.g. with the tile shown, position 3 reads
     * mAlbums index 2.
     */
    private int getOffset() {
        return showCapture ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCapture && position == 0) ? CAMERA_TYPE : ALBUM_TYPE;
    }

    /**
     * Clears, then copies, so later changes to the caller's list do not reach the adapter; the
     * full rebind also refreshes the camera tile.
     */
    public void setAlbums(List<Album> albums) {
        mAlbums.clear();
        mAlbums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The camera holder has nothing to bind, because its click handler is attached when it is
        // created.
        if (holder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) holder).onBind();
        }
    }

    @Override
    public int getItemCount() {
        // e.g. 5 albums with the tile shown give 6 rows, and an empty album list still gives the
        // single camera row.
        return mAlbums.size() + getOffset();
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder {

        private CameraViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAlbumClickListener != null) {
                        mOnAlbumClickListener.onCameraClick();
                    }
                }
            });
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        private TextView mTv;
        private ImageView mImg;

        private AlbumViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.image_view_album_image);
            mTv = itemView.findViewById(R.id.text_view_album_name);
            // The position is read at click time, so it follows later changes in the list; the
            // check drops NO_POSITION (-1) and any position that falls on the camera row.
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (mOnAlbumClickListener != null && pos - getOffset() >= 0) {
                    mOnAlbumClickListener.onAlbumClick(mAlbums.get(pos - getOffset()).name);
                }
            });
        }

        private void onBind() {
            // Uses the holder's own adapter position, not the position given to onBindViewHolder;
            // a null album leaves the views as they were last bound.
            Album album = mAlbums.get(getAdapterPosition() - getOffset());
            if (album != null) {
                Glide.with(mContext).load(album.cover).into(mImg);
                mTv.setText(album.name);
            }
        }
    }

    /**
     * Albums are reported by name, not by index, so the receiver must look up the album itself.
     */
    public interface OnAlbumClickListener {

        void onAlbumClick(String albumName);

        void onCameraClick();
    }
}
