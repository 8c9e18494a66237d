/*
 * Supplies the image-selection library's base album picker with two values: the activity class it
 * uses for picking images, which is ImageSelectActivity, and this app's application id.
 */
package com.elrelin.camscanner.ui.imageselect;

import com.darsh.multipleimageselect.activities.AbstractAlbumSelectActivity;

public class AlbumSelectActivity extends AbstractAlbumSelectActivity {

    @Override
    public Class<?> getImageSelectActivityClass() {
        return ImageSelectActivity.class;
    }

    @Override
    public String getApplicationId() {
        // The same id string is returned by ImageSelectActivity, so the two pickers report one
        // identity.
        return "com.elrelin.pdf.camera.scanner";
    }
}
