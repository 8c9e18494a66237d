/*
 * Builds the album grid behind the read-images check of HelperActivity: once access is granted,
 * loadAlbums queries MediaStore on a worker thread and hands the albums to showAlbums on the main
 * thread, where AlbumAdapter shows them in two columns. A pick leaves through onActivityResult in
 * one of two ways: the image screen's result intent is passed on unchanged, or a camera shot is
 * wrapped as a single Image. The selection lives in the process-wide ImagesCache and the limit in
 * the static ImageSelectConstants, so a fresh start clears the cache before any screen adds to it.
 * photoFile is the one piece of state carried through the saved instance state.
 */
package com.darsh.multipleimageselect.activities;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.adapters.AlbumAdapter;
import com.darsh.multipleimageselect.helpers.ImageSelectConstants;
import com.darsh.multipleimageselect.helpers.ImagesCache;
import com.darsh.multipleimageselect.models.Album;
import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.permissions.PermissionChecker;

/**
 * Lists the device's image albums (MediaStore buckets, newest first, each with its newest image as
 * cover). Extras: "type" (0 multi-select, 1 single pick), "limit" (most images of a multi-select) and
 * "show_capture" (camera cell). A tapped album opens getImageSelectActivityClass() with "album"; its
 * "images" result (ArrayList of Image) becomes this screen's result.
 */
public abstract class AbstractAlbumSelectActivity extends HelperActivity
        implements AlbumAdapter.OnAlbumClickListener {

    /**
     * Request codes of this screen; the camera permission code differs from HelperActivity's read
     * request (1000), so the two permission answers can be told apart in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_IMAGES = 2000;
    private static final int REQUEST_TAKE_PHOTO = 2001;
    private static final int REQUEST_CAMERA = 2002;

    /**
     * Column 0 is the image id and column 1 the bucket name; loadAlbums looks both up through
     * these indexes, so their order matters.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    /**
     * Pick mode from the "type" extra; this screen just forwards it to the image screen.
     */
    private int type;
    private boolean showCapture;
    private AlbumAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView errorDisplay;
    /**
     * The album loader, kept so onDestroy can interrupt it; each permissionGranted call starts a
     * new one.
     */
    private Thread thread;
    /**
     * Target file of the pending camera capture; it is saved and restored so the result can still
     * be read if the activity was rebuilt while the camera app ran.
     */
    private File photoFile;

    public abstract Class<?> getImageSelectActivityClass();

    public abstract String getApplicationId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        makeStatusBarTransparent();
        setView(findViewById(R.id.layout_album_select));
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
            actionBar.setTitle(R.string.album_view);
        }
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // A missing "limit" extra keeps the static value as it stands, which may come from an
        // earlier pick rather than the default of 10.
        ImageSelectConstants.limit = intent.getIntExtra("limit", ImageSelectConstants.limit);
        showCapture = intent.getBooleanExtra("show_capture", true);
        // A recreated screen keeps the cache, since ImagesCache outlives the activity, and gets
        // back the capture target it saved.
        if (savedInstanceState == null) {
            // A new pick starts with nothing selected.
            ImagesCache.getInstance().clearCache();
        } else if (savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
        recyclerView = findViewById(R.id.recycler_view_album_select);
        progressBar = findViewById(R.id.progress_bar_album_select);
        errorDisplay = findViewById(R.id.text_view_error);
        // The error text appears only when the query returns no cursor; an empty album list just
        // leaves the grid empty.
        errorDisplay.setVisibility(View.INVISIBLE);
        adapter = new AlbumAdapter(this, showCapture);
        adapter.setOnAlbumClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // Comes last because a permission already held calls permissionGranted at once, and that
        // needs the views and adapter set above.
        checkPermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting makes loadAlbums stop at its next row check, so it posts no result for the
        // destroyed screen.
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    protected void permissionGranted() {
        // Progress shows and the grid stays hidden until showAlbums runs with the loaded list.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        thread = new Thread(this::loadAlbums);
        thread.start();
    }

    @Override
    protected void hideViews() {
        progressBar.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /** Runs on the loader thread; the list is shown on the main thread, or the error view if the query fails. */
    private void loadAlbums() {
        // Sorting by DATE_ADDED descending makes the first row met for each bucket its newest
        // image, which becomes that album's cover.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            runOnUiThread(() -> showAlbums(null));
            return;
        }
        // The LinkedHashMap keeps first-insertion order, so albums are listed by their newest
        // image. For rows (Camera, id 9), (Screenshots, id 7), (Camera, id 5), the list is Camera
        // with cover id 9, then Screenshots with cover id 7.
        Map<String, Album> albums = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                // Thread.interrupted ends the loop once onDestroy has interrupted the thread; the
                // finally block still closes the cursor, and nothing is posted.
                if (Thread.interrupted()) {
                    return;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                // Rows without a bucket name are skipped, and any later row of a known bucket is
                // older, so it is ignored.
                if (name != null && !albums.containsKey(name)) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(projection[0]));
                    Uri cover = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    albums.put(name, new Album(name, cover.toString()));
                }
            }
        } finally {
            cursor.close();
        }
        ArrayList<Album> list = new ArrayList<>(albums.values());
        runOnUiThread(() -> showAlbums(list));
    }

    private void showAlbums(ArrayList<Album> albums) {
        // The post may arrive after the activity is gone; its views are then left alone.
        if (isDestroyed()) {
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        if (albums == null) {
            errorDisplay.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setAlbums(albums);
    }

    @Override
    public void onAlbumClick(String albumName) {
        // Opens the image screen for one album with the same mode and camera option; its result
        // comes back under REQUEST_IMAGES.
        Intent intent = new Intent(this, getImageSelectActivityClass());
        intent.putExtra("album", albumName);
        intent.putExtra("type", type);
        intent.putExtra("show_capture", showCapture);
        startActivityForResult(intent, REQUEST_IMAGES);
    }

    /** Takes one photo with the device's camera app and returns it as the pick. */
    @Override
    public void onCameraClick() {
        String[] camera = new String[]{Manifest.permission.CAMERA};
        // Without camera permission it asks and returns; onRequestPermissionsResult calls this
        // method again once access is granted, and a refusal leaves the screen as it is.
        if (!PermissionChecker.INSTANCE.hasPermissions(this, camera)) {
            ActivityCompat.requestPermissions(this, camera, REQUEST_CAMERA);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles ACTION_IMAGE_CAPTURE, the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "JPEG_" + System.currentTimeMillis() + ".jpg");
        // The camera app writes through a FileProvider content Uri; the authority, application id
        // plus ".provider", must match a provider the app declares, or getUriForFile throws
        // IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getApplicationId() + ".provider", photoFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calling super lets HelperActivity still handle the read-images request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && PermissionChecker.INSTANCE.allGranted(grantResults)) {
            onCameraClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves this screen open for another choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_IMAGES && data != null) {
            // The image screen's intent, with its "images" extra, becomes this screen's result as
            // it is.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_TAKE_PHOTO && photoFile != null) {
            ArrayList<Image> images = new ArrayList<>();
            // The photo becomes a one-item result: id 0 because it has no MediaStore id, the file
            // name as its name, a file Uri string as its path, and not selected.
            images.add(new Image(0L, photoFile.getName(), Uri.fromFile(photoFile).toString(), false));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back and leaves without a result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
