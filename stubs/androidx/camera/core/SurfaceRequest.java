// Stand-in for CameraX (androidx.camera:camera-core/-lifecycle/-view/-camera2), not served by Maven Central and
// without a camera device under Robolectric. The camera is the first one the system CameraManager lists; its frames
// come from the image file named by the system property "camera.frame" (see StandInCamera).
package androidx.camera.core;

import java.io.File;

/** A request for somewhere to show the camera's frames; here it carries the frame itself. */
public final class SurfaceRequest {
    private final File frameFile;
    private final int rotation;

    SurfaceRequest(File frameFile, int rotation) {
        this.frameFile = frameFile;
        this.rotation = rotation;
    }

    /** Not part of CameraX: the image file the camera sees, or null when it sees nothing. */
    public File getFrameFile() {
        return frameFile;
    }

    public int getRotation() {
        return rotation;
    }
}
