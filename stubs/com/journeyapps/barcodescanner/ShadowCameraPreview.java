// Stand-in for the barcode scanner's camera (zxing-android-embedded drives the device's legacy android.hardware.Camera
// through a preview surface, neither of which a JVM host has): a Robolectric shadow of CameraPreview, registered in
// robolectric.properties. On resume, the frame file of the camera stand-in (system property camera.frame) is the
// one preview frame: the BarcodeView's own decoder reads it (zxing core), and a code found is handed to the view's
// result handler as its decoder thread would.
package com.journeyapps.barcodescanner;

import android.os.Handler;
import android.os.Message;

import androidx.camera.core.StandInCamera;

import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import javax.imageio.ImageIO;

@Implements(CameraPreview.class)
public class ShadowCameraPreview extends ShadowViewGroup {
    @RealObject
    private CameraPreview preview;

    @Implementation
    protected void resume() {
        File frame = StandInCamera.frameFile();
        if (!(preview instanceof BarcodeView) || frame == null) {
            return;
        }
        BarcodeView view = (BarcodeView) preview;
        try {
            BufferedImage image = ImageIO.read(frame);
            if (image == null) return;
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            Result result = view.getDecoderFactory().createDecoder(new HashMap<>()).decode(new RGBLuminanceSource(w, h, pixels));
            if (result == null) return;
            Field field = BarcodeView.class.getDeclaredField("resultHandler");
            field.setAccessible(true);
            Message.obtain((Handler) field.get(view), R.id.zxing_decode_succeeded, new BarcodeResult(result, null)).sendToTarget();
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the camera frame " + frame, e);
        }
    }

    @Implementation
    protected void pause() {
    }
}
