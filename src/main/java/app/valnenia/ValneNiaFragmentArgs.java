/*
 * Holds one required navigation argument, cameraMode, in a raw HashMap keyed by argument name.
 * fromBundle reads the value from a Bundle and rejects it when it is missing or null, and toBundle
 * writes it back. Builder either starts from a cameraMode value or copies an existing instance,
 * and build copies its map into a new instance. equals and hashCode look only at cameraMode.
 */
package app.valnenia;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class ValneNiaFragmentArgs implements NavArgs {
    /**
     * Empty after the no-argument constructor, so getCameraMode returns null until the map is
     * filled. Only the "cameraMode" key is ever read.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    @NonNull
    public static ValneNiaFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ValneNiaFragmentArgs __result = new ValneNiaFragmentArgs();
        // Sets the class loader before any value is read, so that values unparceled from this
        // bundle resolve against this app's classes.
        bundle.setClassLoader(ValneNiaFragmentArgs.class.getClassLoader());
        // A missing key and a null value both throw IllegalArgumentException. For example, a
        // bundle holding cameraMode="photo" gives arguments {cameraMode=photo}.
        if (bundle.containsKey("cameraMode")) {
            String cameraMode;
            cameraMode = bundle.getString("cameraMode");
            if (cameraMode == null) {
                throw new IllegalArgumentException("Argument \"cameraMode\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("cameraMode", cameraMode);
        } else {
            throw new IllegalArgumentException("Required argument \"cameraMode\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public ValneNiaFragmentArgs() {
    }

    /**
     * putAll copies the map's entries, so later changes to argumentsMap do not change this
     * instance. Builder.build depends on this.
     */
    public ValneNiaFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // With no entry, toBundle returns an empty Bundle, and fromBundle on that Bundle throws.
        if (arguments.containsKey("cameraMode")) {
            String cameraMode = (String) arguments.get("cameraMode");
            __result.putString("cameraMode", cameraMode);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCameraMode() {
        return (String) arguments.get("cameraMode");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ValneNiaFragmentArgs that = (ValneNiaFragmentArgs) object;
        // Key presence is compared first, so a key that maps to null is not equal to a missing
        // key.
        if (arguments.containsKey("cameraMode") != that.arguments.containsKey("cameraMode")) {
            return false;
        }
        if (getCameraMode() != null ? !getCameraMode().equals(that.getCameraMode()) : that.getCameraMode() != null) {
            return false;
        }
         return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Gives 31 when cameraMode is null, and otherwise 31 plus the string's hash; for example,
        // "a" (hash 97) gives 128.
        result = 31 * result + ((getCameraMode() != null ? getCameraMode().hashCode() : 0));
        return result;
    }

    @Override
    public String toString() {
        return "ValneNiaFragmentArgs{"
            + "cameraMode=" + getCameraMode()
            + "}";
    }

    @SuppressWarnings("unchecked")
    public static HashMap getArguments(ValneNiaFragmentArgs args){
        return args.arguments;
    }

    public static class Builder {
        public final HashMap arguments = new HashMap();

        /**
         * Copies the original's entries, so later changes made through the builder leave the
         * original unchanged.
         */
        public Builder(ValneNiaFragmentArgs original) {
            this.arguments.putAll(ValneNiaFragmentArgs.getArguments(original));
        }

        public Builder(@NonNull String cameraMode) {
            // Checked at runtime because @NonNull is only an annotation and does not stop a null
            // from being passed.
            if (cameraMode == null) {
                throw new IllegalArgumentException("Argument \"cameraMode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cameraMode", cameraMode);
        }

        @NonNull
        public ValneNiaFragmentArgs build() {
            // Uses the copying constructor, so later setCameraMode calls on this builder do not
            // change instances that were already built.
            ValneNiaFragmentArgs result = new ValneNiaFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setCameraMode(@NonNull String cameraMode) {
            if (cameraMode == null) {
                throw new IllegalArgumentException("Argument \"cameraMode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cameraMode", cameraMode);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCameraMode() {
            return (String) arguments.get("cameraMode");
        }
    }
}
