/*
 * Gives the library's base image picker this app's application id, which is the one value it
 * overrides.
 */
package com.elrelin.camscanner.ui.imageselect;

import com.darsh.multipleimageselect.activities.AbstractImageSelectActivity;

public class ImageSelectActivity extends AbstractImageSelectActivity {

    @Override
    public String getApplicationId() {
        return "com.elrelin.pdf.camera.scanner";
    }
}
