// Stand-in for CameraX (androidx.camera:camera-core/-lifecycle/-view/-camera2), not served by Maven Central and
// without a camera device under Robolectric. The camera is the first one the system CameraManager lists; its frames
// come from the image file named by the system property "camera.frame" (see StandInCamera).
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final int lensFacing;

    CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public int getLensFacing() {
        return lensFacing;
    }

    public static final class Builder {
        private int lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
