/*
 * Builds the navigation actions that leave the camera screen, as NavDirections for
 * NavController.navigate. Two actions carry no arguments and wrap only an action id. The batch
 * action also carries the camera mode name in a Bundle under "cameraMode". The class only offers
 * static factories.
 */
package camera;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.elrelin.pdf.camera.scanner.R;

/**
 * The actions leaving the camera screen of the camera graph.
 */
public class CameraFragmentDirections {
    private CameraFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionCameraToPermissions() {
        return new ActionOnlyNavDirections(R.id.action_camera_to_permissions);
    }

    @NonNull
    public static NavDirections actionCameraFragmentToScanDetectFragment2() {
        return new ActionOnlyNavDirections(R.id.action_camera_fragment_to_scanDetectFragment2);
    }

    /** Opens the batch screen for the given camera mode name (argument "cameraMode"). */
    @NonNull
    public static NavDirections actionCameraFragmentToBatchFragment(@NonNull String cameraMode) {
        return new ActionCameraFragmentToBatchFragment(cameraMode);
    }

    private static class ActionCameraFragmentToBatchFragment implements NavDirections {
        private final String cameraMode;

        ActionCameraFragmentToBatchFragment(String cameraMode) {
            // A null is caught when the action is built rather than when the batch screen reads
            // its argument.
            if (cameraMode == null) {
                throw new IllegalArgumentException("Argument \"cameraMode\" is marked as non-null but was passed a null value.");
            }
            this.cameraMode = cameraMode;
        }

        @Override
        public int getActionId() {
            return R.id.action_camera_fragment_to_batchFragment;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // Built anew on each call from the stored mode.
            Bundle bundle = new Bundle();
            bundle.putString("cameraMode", cameraMode);
            return bundle;
        }
    }
}
