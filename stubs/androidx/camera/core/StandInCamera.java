// Stand-in for CameraX (androidx.camera:camera-core/-lifecycle/-view/-camera2), not served by Maven Central and
// without a camera device under Robolectric. The camera is the first one the system CameraManager lists; its frames
// come from the image file named by the system property "camera.frame" (see StandInCamera).
package androidx.camera.core;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

/** Not part of CameraX: the one camera of this stand-in, serving as Camera, CameraControl and CameraInfo. */
public final class StandInCamera implements Camera, CameraControl, CameraInfo {

    /** System property naming the image file that the camera sees. */
    public static final String FRAME_PROPERTY = "camera.frame";

    private final String cameraId;
    private boolean torch;

    private StandInCamera(String cameraId) {
        this.cameraId = cameraId;
    }

    /** The first camera the system lists, as CameraX's Camera2 back end would pick it. */
    public static StandInCamera open(Context context) {
        String[] ids;
        try {
            ids = ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList();
        } catch (CameraAccessException e) {
            ids = new String[0];
        }
        if (ids.length == 0) {
            throw new IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case");
        }
        return new StandInCamera(ids[0]);
    }

    /** The image file the camera sees, or null when the property is unset or the file is unreadable. */
    public static File frameFile() {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path == null || path.isEmpty()) return null;
        File file = new File(path);
        return file.canRead() ? file : null;
    }

    public String getCameraId() {
        return cameraId;
    }

    public boolean isTorchOn() {
        return torch;
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        this.torch = torch;
        return Futures.immediateFuture(null);
    }

    /** A still frame is always in focus. */
    @Override
    public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
        return Futures.immediateFuture(new FocusMeteringResult(frameFile() != null));
    }
}
