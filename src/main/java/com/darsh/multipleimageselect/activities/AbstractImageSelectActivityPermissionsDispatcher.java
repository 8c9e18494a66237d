/*
 * Puts a runtime CAMERA permission check in front of takePhoto. takePhotoWithPermissionCheck calls
 * it at once when the permission is held and otherwise requests it with code 1;
 * onRequestPermissionsResult calls takePhoto only when that code comes back with every result
 * granted.
 */
package com.darsh.multipleimageselect.activities;

import androidx.core.app.ActivityCompat;

import androidx.annotation.NonNull;

import app.permissions.PermissionChecker;

final class AbstractImageSelectActivityPermissionsDispatcher {
  private static final int REQUEST_TAKEPHOTO = 1;

  private static final String[] PERMISSION_TAKEPHOTO = new String[] {"android.permission.CAMERA"};

  private AbstractImageSelectActivityPermissionsDispatcher() {
  }

  public static void onRequestPermissionsResult(@NonNull AbstractImageSelectActivity target,
      int requestCode, int[] grantResults) {
    // Other request codes, including any of the activity's own, are ignored here.
    switch (requestCode) {
      case REQUEST_TAKEPHOTO:
      if (PermissionChecker.INSTANCE.allGranted(grantResults)) {
        target.takePhoto();
      }
      break;
      default:
      break;
    }
  }

  public static void takePhotoWithPermissionCheck(@NonNull AbstractImageSelectActivity target) {
    if (PermissionChecker.INSTANCE.hasPermissions(target, PERMISSION_TAKEPHOTO)) {
      target.takePhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
    }
  }
}
