/*
 * Gates each picker screen on image read access: checkPermission either calls permissionGranted at
 * once or asks the system, and the answer comes back in onRequestPermissionsResult, which then
 * calls permissionGranted or hideViews. Subclasses call setView before checkPermission so that a
 * refusal can show its message.
 */
package com.darsh.multipleimageselect.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.darsh.multipleimageselect.R;
import com.google.android.material.snackbar.Snackbar;

import app.permissions.PermissionChecker;

/**
 * Base of the picker screens: asks for read access to the device's images, then calls
 * permissionGranted(), or hideViews() and a message on the view given to setView() when it is refused.
 */
public abstract class HelperActivity extends AppCompatActivity {

    /** Differs from the camera request code of AbstractImageSelectActivityPermissionsDispatcher (1). */
    private static final int REQUEST_READ_IMAGES = 1000;

    /**
     * From Android 13 (TIRAMISU) on, reading images takes READ_MEDIA_IMAGES; earlier versions use
     * READ_EXTERNAL_STORAGE.
     */
    private static final String[] READ_IMAGES = new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Anchor of the refusal Snackbar; when it is null, a refusal just hides the views.
     */
    private View view;

    protected void setView(View view) {
        this.view = view;
    }

    protected void makeStatusBarTransparent() {
        // Lets the layout extend under the status bar, which is then made see-through.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    protected void checkPermission() {
        if (PermissionChecker.INSTANCE.hasPermissions(this, READ_IMAGES)) {
            permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, READ_IMAGES, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other codes belong to subclasses, which handle them in their own override after calling
        // super.
        if (requestCode != REQUEST_READ_IMAGES) {
            return;
        }
        if (PermissionChecker.INSTANCE.allGranted(grantResults)) {
            permissionGranted();
        } else {
            hideViews();
            if (view != null) {
                Snackbar.make(view, R.string.picker_permission_denied, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    protected abstract void permissionGranted();

    protected abstract void hideViews();
}
