// Stand-in for CameraX (androidx.camera:camera-core/-lifecycle/-view/-camera2), not served by Maven Central and
// without a camera device under Robolectric. The camera is the first one the system CameraManager lists; its frames
// come from the image file named by the system property "camera.frame" (see StandInCamera).
package androidx.camera.core;

public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 2;

    private final MeteringPoint point;
    private final int flags;

    FocusMeteringAction(MeteringPoint point, int flags) {
        this.point = point;
        this.flags = flags;
    }

    public MeteringPoint getPoint() {
        return point;
    }

    public int getFlags() {
        return flags;
    }

    public static class Builder {
        private final MeteringPoint point;
        private final int flags;

        public Builder(MeteringPoint point, int meteringMode) {
            this.point = point;
            this.flags = meteringMode;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point, flags);
        }
    }
}
