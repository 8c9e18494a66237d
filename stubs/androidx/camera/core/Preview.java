// Stand-in for CameraX (androidx.camera:camera-core/-lifecycle/-view/-camera2), not served by Maven Central and
// without a camera device under Robolectric. The camera is the first one the system CameraManager lists; its frames
// come from the image file named by the system property "camera.frame" (see StandInCamera).
package androidx.camera.core;

import java.io.File;

/** Sends the camera's frame to its surface provider while bound. */
public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    Preview(int targetRotation) {
        super(targetRotation);
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        onCameraChanged();
    }

    public void setTargetRotation(int rotation) {
        setTargetRotationInternal(rotation);
    }

    @Override
    void onCameraChanged() {
        if (surfaceProvider == null) return;
        File frame = getCamera() != null ? StandInCamera.frameFile() : null;
        surfaceProvider.onSurfaceRequested(new SurfaceRequest(frame, getTargetRotationInternal()));
    }

    public static final class Builder {
        private int rotation;

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Preview build() {
            return new Preview(rotation);
        }
    }
}
