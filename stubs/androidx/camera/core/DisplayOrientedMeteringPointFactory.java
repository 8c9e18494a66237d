// Stand-in for CameraX (androidx.camera:camera-core/-lifecycle/-view/-camera2), not served by Maven Central and
// without a camera device under Robolectric. The camera is the first one the system CameraManager lists; its frames
// come from the image file named by the system property "camera.frame" (see StandInCamera).
package androidx.camera.core;

import android.view.Display;

/** Maps a point of a view of the given size to the frame, as the frame is shown upright in that view. */
public final class DisplayOrientedMeteringPointFactory {
    private final float width;
    private final float height;

    public DisplayOrientedMeteringPointFactory(Display display, CameraInfo cameraInfo, float width, float height) {
        this.width = width;
        this.height = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        float nx = width > 0 ? Math.max(0f, Math.min(1f, x / width)) : 0f;
        float ny = height > 0 ? Math.max(0f, Math.min(1f, y / height)) : 0f;
        return new MeteringPoint(nx, ny);
    }
}
