// Stand-in for CameraX (androidx.camera:camera-core/-lifecycle/-view/-camera2), not served by Maven Central and
// without a camera device under Robolectric. The camera is the first one the system CameraManager lists; its frames
// come from the image file named by the system property "camera.frame" (see StandInCamera).
package androidx.camera.core;

/** Base of the use cases; the provider attaches them to the camera while bound. */
public abstract class UseCase {
    private int targetRotation;
    private StandInCamera camera;

    UseCase(int targetRotation) {
        this.targetRotation = targetRotation;
    }

    int getTargetRotationInternal() {
        return targetRotation;
    }

    void setTargetRotationInternal(int rotation) {
        targetRotation = rotation;
    }

    StandInCamera getCamera() {
        return camera;
    }

    /** Not part of CameraX: called by ProcessCameraProvider on bind (camera) and unbind (null). */
    public void attachCamera(StandInCamera camera) {
        this.camera = camera;
        onCameraChanged();
    }

    void onCameraChanged() {
    }
}
