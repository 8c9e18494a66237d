/*
 * Lists one media album's images in a four-column grid and lets the user pick from them, either
 * many at once into the shared ImagesCache with a horizontal strip of picks (type 0) or a single
 * image that ends the activity at once (type 1). onStart builds a main-thread Handler and a
 * ContentObserver, then waits for permissionGranted, which posts message 1001 to start a
 * background ImageLoaderRunnable that queries MediaStore, swaps in a new list and posts 2002 so
 * the grid shows it. onStop interrupts and joins the loader and drops the handler, so later
 * messages go nowhere. Camera capture goes through the permissions dispatcher to takePhoto, and
 * its result comes back in onActivityResult. Results are returned as a parcelable list under the
 * "images" extra.
 */
package com.darsh.multipleimageselect.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.adapters.ImageAdapter;
import com.darsh.multipleimageselect.adapters.SelectedImageAdapter;
import utils.DimensionUtils;
import com.darsh.multipleimageselect.helpers.ImageSelectConstants;
import com.darsh.multipleimageselect.helpers.ImagesCache;
import app.dialog.SpaceItemDecoration2;
import com.darsh.multipleimageselect.models.Image;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.annotation.Keep;

/**
 * <p>
 * This is the activity where the user selects images of an album. The selected images are cached inside the
 * ImagesCache (singleton object).
 * </p>
 *
 * @see ImagesCache
 */
@Keep
public abstract class AbstractImageSelectActivity extends HelperActivity
        implements SelectedImageAdapter.OnClickDelImageListener, ImageAdapter.OnImageClickListener {

    /**
     * Request code for the camera intent, matched in onActivityResult; the dispatcher's permission
     * request code is a separate channel even though both equal 1.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Picking mode from the "type" extra, default 0: 0 collects many images in ImagesCache, 1
     * returns one image as soon as it is chosen.
     */
    private int type;


    /**
     * The loader reads the first two columns by index through pj[0] and pj[1], so their order here
     * must stay as it is.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    private AppCompatImageView mImgDeleteAll;
    private ConstraintLayout mClSelect;
    private RecyclerView mRecyclerImages, mRecyclerAll;
    private TextView mTvSelect, mTvNext;
    private ProgressBar progressBar;
    private TextView errorDisplay;
    private Handler handler;
    private Thread thread;
    private ContentObserver observer;
    private ActionBar actionBar;
    private String album;
    /**
     * Latest album list, null until the first load and after onDestroy; the loader thread replaces
     * it as a whole and the handler hands it to the grid on the main thread.
     */
    private ArrayList<Image> images;
    /**
     * Absolute path of the file handed to the camera app; it is saved in onSaveInstanceState
     * because the activity may be recreated while the camera is open.
     */
    private String mCurrentPhotoPath;
    private SelectedImageAdapter mAdapter;
    private ImageAdapter mImageAdapter;
    private boolean showCapture = true;

    /**
     * Name is "JPEG_" plus the timestamp and an underscore; createTempFile adds a unique suffix
     * and ".jpg", so two captures within one second still get distinct files in the public
     * Pictures folder. Sets mCurrentPhotoPath as a side effect, which onActivityResult depends on.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Works on the isSelected flags of the loaded list, which are separate from the picks held in
     * ImagesCache.
     */
    private void deselectAll() {
        int count = images.size();
        for (int i = 0; i < count; i++) {
            images.get(i).isSelected = false;
        }
    }

    /**
     * Returns the flagged images in grid order; an empty list when none are flagged.
     */
    private ArrayList<Image> getSelected() {
        ArrayList<Image> selectedImages = new ArrayList<>();
        int count = images.size();
        for (int i = 0; i < count; i++) {
            if (images.get(i).isSelected) {
                selectedImages.add(images.get(i));
            }
        }
        return selectedImages;
    }

    /**
     * This hides the progress bar and the image grid.
     */
    @Override
    public void hideViews() {
        // Hides the progress bar and the grid but leaves errorDisplay as it is.
        progressBar.setVisibility(View.INVISIBLE);
        mRecyclerAll.setVisibility(View.INVISIBLE);
    }


    /**
     * Called when the screen configuration changes. Reads the current display metrics.
     *
     * @param selectedPart the new screen orientation
     */
    private void orientationBasedUI(int selectedPart) {
        WindowManager window = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result is handled; a cancelled capture leaves the temp file and
        // changes nothing on screen.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            if (mCurrentPhotoPath == null) {
                return;
            }
            // The file name after the last slash becomes the Image name; the id is a fixed value
            // rather than a MediaStore id, so it never equals an id produced by the loader.
            String id = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf("/") + 1);
            Image item = new Image(1000L, id, mCurrentPhotoPath, false);
            if (type == 0) {
                // Same limit rule as toggleSelection: once the cache holds limit images the
                // capture is reported and dropped.
                if (ImagesCache.getInstance().getSize() >= ImageSelectConstants.limit) {
                    Toast.makeText(getApplicationContext(), String.format(getString(R.string.limit_exceeded),
                            ImageSelectConstants.limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                ImagesCache.getInstance().addImage(item);
                mAdapter.addImage(item.path);
                updateCount();
            } else if (type == 1) {
                // In single mode the captured photo alone is returned, without touching
                // ImagesCache.
                Intent selectedIntent = new Intent();
                ArrayList<Image> selectedImages = new ArrayList<>();
                selectedImages.add(item);
                // Add the selected images to the intent
                selectedIntent.putParcelableArrayListExtra("images", selectedImages);

                // Set this intent as the result of the activity
                setResult(RESULT_OK, selectedIntent);

                // Finally, finish the activity
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path so a result that arrives after recreation can still be
        // handled.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("photo_path");
        }
        setContentView(R.layout.activity_image_select);
        makeStatusBarTransparent();
        setView(findViewById(R.id.layout_image_select));
        setSupportActionBar(findViewById(R.id.toolbar));
        //Initialise ActionBar
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        mTvSelect = findViewById(R.id.tvSelect);
        mClSelect = findViewById(R.id.clSelected);
        mTvNext = findViewById(R.id.tvNext);
        mRecyclerImages = findViewById(R.id.recyclerImages);
        mImgDeleteAll = findViewById(R.id.imgDeleteAll);
        mRecyclerAll = findViewById(R.id.recyclerAll);
        // Capture entry defaults to shown when the extra is absent.
        showCapture = getIntent().getBooleanExtra("show_capture", true);
        mImageAdapter = new ImageAdapter(this, showCapture);
        mImageAdapter.setOnImageClickListener(this);
        mRecyclerAll.setAdapter(mImageAdapter);
        mRecyclerAll.setLayoutManager(new GridLayoutManager(this, 4));
        Intent intent = getIntent();
        // A null intent only schedules finish; onCreate still runs on and reads the intent below.
        if (intent == null) {
            finish();
        }
        // A missing "album" extra makes the loader post 2005 and show the error view.
        album = intent.getStringExtra("album");
        actionBar.setTitle(album);
        type = intent.getIntExtra("type", 0);
        // Assign all views
        errorDisplay = findViewById(R.id.text_view_error);
        errorDisplay.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progress_bar_image_select);
        // Register button listeners
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check if the user has selected any images
                if (ImagesCache.getInstance().getSize() == 0) {
                    Toast.makeText(AbstractImageSelectActivity.this, R.string.select_image_message, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The user has selected atleast one image. Send the intent.
                    sendIntent();
                }
            }
        });
        // Clearing the cache also requires refreshing the grid, because its cells reflect
        // membership in ImagesCache.
        mImgDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole cache, then refreshes the counter, the strip and the grid to match.
                ImagesCache.getInstance().clearCache();
                updateCount();
                updateList();
                mImageAdapter.notifyDataSetChanged();

            }
        });

        // ImagesCache is a singleton, so in type 0 the counter and strip are filled from picks
        // that may have been made before this activity opened; type 1 hides all selection UI.
        if (type == 0) {
            mRecyclerImages.setVisibility(View.VISIBLE);
            mAdapter = new SelectedImageAdapter(this);
            mAdapter.setOnClickDelImageListener(this);
            mRecyclerImages.setAdapter(mAdapter);
            mRecyclerImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            updateCount();
            updateList();
        } else if (type == 1) {
            mClSelect.setVisibility(View.GONE);
            mTvNext.setVisibility(View.GONE);
            mRecyclerImages.setVisibility(View.GONE);
        }

        // Adds 3dp spacing between items in the selected-image strip.
        mRecyclerImages.addItemDecoration(new SpaceItemDecoration2(0, DimensionUtils.INSTANCE.dpToPx(3.0F), true));


    }

    /**
     * Creates and fires an intent with the selected images in the cache..
     */
    private void sendIntent() {
        // Create the new intent
        Intent selectedIntent = new Intent();
        // Add the selected images to the intent
        selectedIntent.putParcelableArrayListExtra("images", ImagesCache.getInstance().getImages());

        // Set this intent as the result of the activity
        setResult(RESULT_OK, selectedIntent);

        // Finally, finish the activity
        finish();
    }

    @Override
    public void onDel(int pos) {
        // The bounds check ignores stale positions. The Image is fetched before removal so the
        // grid can be told which cell to refresh, and then the strip and the counter are updated.
        if (pos >= 0 && pos < ImagesCache.getInstance().getImages().size()) {
            Image image = ImagesCache.getInstance().getImages().get(pos);
            ImagesCache.getInstance().removeImage(pos);
            mImageAdapter.notifyImage(image);
            mAdapter.remove(pos);
            updateCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(null);
        }
        // Drops the list so a loader that finishes late leaves nothing for the adapter.
        images = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera path under the same key that onCreate reads back.
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    @Override
    public void onImageClick(int pos) {
        // Type 0 adds the clicked image to the cache; type 1 returns that one image and finishes.
        // Any other type ignores clicks.
        if (type == 0) {
            // Single click toggles the selection.
            toggleSelection(pos);
        } else if (type == 1 && pos >= 0) {
            Intent selectedIntent = new Intent();
            ArrayList<Image> selectedImages = new ArrayList<>();
            selectedImages.add(images.get(pos));
            // Add the selected images to the intent
            selectedIntent.putParcelableArrayListExtra("images", selectedImages);

            // Set this intent as the result of the activity
            setResult(RESULT_OK, selectedIntent);

            // Finally, finish the activity
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home acts as back; every item is reported as handled.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so a granted camera request goes on to takePhoto.
        AbstractImageSelectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created on the main thread in onStart, so handleMessage runs there; the loader thread
        // posts to it through sendMessage. Codes: 1001 start a load, 2001 loading view, 2002 show
        // loaded list, 2005 error view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Load the images
                    case 1001:
                        loadImages();
                        break;
                    // Show the loading view
                    case 2001:
                        progressBar.setVisibility(View.VISIBLE);
                        mRecyclerAll.setVisibility(View.INVISIBLE);
                        break;
                    // Display the loaded images
                    case 2002:
                        progressBar.setVisibility(View.INVISIBLE);
                        mRecyclerAll.setVisibility(View.VISIBLE);
                        // Hands the adapter the list that the loader has just assigned to images.
                        mImageAdapter.setImages(images);
                        mImageAdapter.notifyDataSetChanged();
                        break;
                    // Show the error view
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        errorDisplay.setVisibility(View.VISIBLE);
                        break;
                    default:
                        super.handleMessage(message);
                }
            }
        };
        // Bound to the handler, so onChange runs on the main thread and starts a fresh load, which
        // replaces any load still running.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };
        // Registered on the image collection URI only, without descendants; it is unregistered in
        // onStop.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        // Don't call load images here. Wait for the user to accept permissions.
        checkPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loader is stopped before the handler is cleared, and pending messages such as a
        // queued 2002 are removed, so nothing updates views after stop.
        stopThread();
        getContentResolver().unregisterContentObserver(observer);
        observer = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onCameraClick() {
        AbstractImageSelectActivityPermissionsDispatcher.takePhotoWithPermissionCheck(this);
    }

    /**
     * Adds the image that was clicked at a position to the selection.
     *
     * @param position represents the position in the grid view that the user clicked.
     */
    private void toggleSelection(int position) {
        // The limit is checked before the position is checked, so at the limit any click shows the
        // toast.
        if (ImagesCache.getInstance().getSize() >= ImageSelectConstants.limit) {
            Toast.makeText(getApplicationContext(), String.format(getString(R.string.limit_exceeded),
                    ImageSelectConstants.limit), Toast.LENGTH_SHORT).show();
            return;
        }
        // Check for invalid images
        if (position < 0 || position >= images.size()) {
            return;
        }
        ImagesCache.getInstance().addImage(images.get(position));
        mImageAdapter.notifyImage(images.get(position));
        mAdapter.addImage(images.get(position).path);
        // Scrolls the strip to its newest item only once it holds more than 4; for example, with 5
        // items it scrolls to index 4.
        if (mAdapter.getItemCount() > 4) {
            mRecyclerImages.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
        updateCount();
    }

    private void updateCount() {
        // Counter text is formatted with the limit and the current cache size; Next is hidden
        // while the cache is empty.
        mTvSelect.setText(getString(R.string.format_select_one_to_number, ImageSelectConstants.limit,
                (int) ImagesCache.getInstance().getImages().size()));
        mTvNext.setVisibility(ImagesCache.getInstance().getImages().size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void updateList() {
        // This local list holds cache paths and hides the images field.
        List<String> images = ImagesCache.getInstance().getImagePaths();
        mAdapter.setImages(images);
    }

    /**
     * Used as the prefix of the FileProvider authority, appId + ".provider", which must match the
     * provider declared for the app.
     */
    public abstract String getApplicationId();

    @RequiresPermission(Manifest.permission.CAMERA)
    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle the capture intent, or when creating the file
        // throws and photoFile stays null.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationId() + ".provider",
                        photoFile);
                // The camera writes straight to the file, so onActivityResult reads
                // mCurrentPhotoPath and not the returned data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    @Override
    public void permissionGranted() {
        // Goes through the handler rather than calling loadImages directly, so a grant that
        // arrives after onStop starts no load.
        sendMessage(1001);
    }

    private void sendMessage(int msg) {
        sendMessage(msg, 0);
    }

    private void sendMessage(int msg, int delay) {
        // A null handler, as after onStop, silently drops the message.
        if (handler == null) {
            return;
        }
        final Message m = handler.obtainMessage();
        m.what = msg;
        m.arg1 = delay;
        m.sendToTarget();
    }

    private void loadImages() {
        startThread(new ImageLoaderRunnable());
    }

    private void startThread(Runnable runnable) {
        // Stopping first means one loader at a time while callers stay on the main thread, as the
        // handler and observer do.
        stopThread();
        this.thread = new Thread(runnable);
        thread.start();
    }

    private void stopThread() {
        if (thread == null || !thread.isAlive()) {
            return;
        }
        // join blocks the calling thread until the loader notices the interrupt at its per-row
        // check or finishes.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public class ImageLoaderRunnable implements Runnable {
        private ImageLoaderRunnable() {
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            final AbstractImageSelectActivity thatAct = AbstractImageSelectActivity.this;
            final ContentResolver cr = thatAct.getContentResolver();
            final String[] pj = thatAct.projection;
            // Show the loading view if the adapter isn't ready yet.
            if (mImageAdapter == null) {
                sendMessage(2001);
            }
            Set<Long> selectedIDs = new HashSet<>();

            if (thatAct.images != null) {
                for (int i = 0, count = thatAct.images.size(); i < count; i++) {
                    Image image = thatAct.images.get(i);
                    // Check that the files are not deleted
                    File file = new File(image.path);
                    if (!file.exists()) {
                        continue;
                    }

                    // If the image is selected, add its id to the set.
                    if (image.isSelected) {
                        selectedIDs.add(image.id);
                    }
                }
            }

            if (album == null) {
                sendMessage(2005);
                return;
            }

            // Selects rows whose bucket name equals album, oldest first by DATE_ADDED; walking
            // from the last row makes the list newest first, so images added as A, B, C appear as
            // C, B, A.
            final Cursor cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    pj,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " =?",
                    new String[]{album},
                    MediaStore.Images.ImageColumns.DATE_ADDED
            );

            // A null cursor counts as a failure and shows the error view.
            if (cursor == null) {
                sendMessage(2005);
                return;
            }
            // Even if cursor is not null, some times cursor may not have had any results.
            final ArrayList<Image> latestImages = new ArrayList<>(cursor.getCount());

            if (cursor.moveToLast()) {
                do {
                    // When interrupted, it closes the cursor and returns without publishing, so
                    // images keeps the previous list.
                    if (Thread.interrupted()) {
                        cursor.close();
                        return;
                    }
                    long id = cursor.getLong(cursor.getColumnIndex(pj[0]));
                    String name = cursor.getString(cursor.getColumnIndex(pj[1]));
                    // Path is the content URI built from the row id, not the DATA column.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    Image image = new Image(id, name, uri.toString(), false);
                    latestImages.add(image);
                } while (cursor.moveToPrevious());
            }

            cursor.close();

            // Replace the list rather than editing the one the adapter may be rendering
            thatAct.images = latestImages;

            // Runs only after the new list is assigned, so the main thread reads the finished
            // list.
            sendMessage(2002, 0);
        }

    }

}
