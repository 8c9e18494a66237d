// Stand-in for CameraX (androidx.camera:camera-core/-lifecycle/-view/-camera2), not served by Maven Central and
// without a camera device under Robolectric. The camera is the first one the system CameraManager lists; its frames
// come from the image file named by the system property "camera.frame" (see StandInCamera).
package androidx.camera.core;

/** Frame analysis; the project creates no ImageAnalysis, so only its type, rotation and analyzer exist here. */
public final class ImageAnalysis extends UseCase {
    ImageAnalysis(int targetRotation) {
        super(targetRotation);
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setTargetRotation(int rotation) {
        setTargetRotationInternal(rotation);
    }
}
