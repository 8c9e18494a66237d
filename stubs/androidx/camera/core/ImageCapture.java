// Stand-in for CameraX (androidx.camera:camera-core/-lifecycle/-view/-camera2), not served by Maven Central and
// without a camera device under Robolectric. The camera is the first one the system CameraManager lists; its frames
// come from the image file named by the system property "camera.frame" (see StandInCamera).
package androidx.camera.core;

import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/** Takes a picture: the camera's frame file is written to the requested file. */
public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;
    public static final int ERROR_INVALID_CAMERA = 4;

    /**
     * This stub only stores the flash mode and no capture reads it, whereas CameraX fires the
     * flash according to it.
     */
    private int flashMode = FLASH_MODE_OFF;
    private final Size targetResolution;

    ImageCapture(int targetRotation, Size targetResolution) {
        super(targetRotation);
        this.targetResolution = targetResolution;
    }

    public void setTargetRotation(int rotation) {
        setTargetRotationInternal(rotation);
    }

    public int getTargetRotation() {
        return getTargetRotationInternal();
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    /** Copies the frame file to the output file on the executor, then calls back there. */
    public void takePicture(final OutputFileOptions options, Executor executor, final OnImageSavedCallback callback) {
        final StandInCamera camera = getCamera();
        executor.execute(() -> {
            if (camera == null) {
                callback.onError(new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null));
                return;
            }
            File frame = StandInCamera.frameFile();
            if (frame == null) {
                callback.onError(new ImageCaptureException(ERROR_CAPTURE_FAILED, "The camera sees no frame", null));
                return;
            }
            // The frame's bytes are copied unchanged, so the target rotation never reaches the
            // saved file, unlike CameraX, which records it in the image's orientation.
            try (InputStream in = new FileInputStream(frame); OutputStream out = new FileOutputStream(options.getFile())) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ERROR_FILE_IO, "Failed to write the image: " + e.getMessage(), e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.getFile())));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class Metadata {
        /**
         * Here the flag is only kept and takePicture never reads it, whereas CameraX saves the
         * picture mirrored when it is set.
         */
        private boolean reversedHorizontal;

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }
    }

    public static final class OutputFileOptions {
        private final File file;
        private final Metadata metadata;

        OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public File getFile() {
            return file;
        }

        public Metadata getMetadata() {
            return metadata;
        }

        public static final class Builder {
            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) {
                this.file = file;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        private int rotation;
        private Size resolution;

        /**
         * The capture mode is ignored in this stub, whereas CameraX uses it to choose between
         * latency and quality.
         */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(rotation, resolution);
        }
    }
}
