// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated look the views up in the fragment's view.
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Not part of the plugin: the lookup behind the generated properties; null while the fragment has no view. */
public final class SyntheticViews {
    private SyntheticViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.<T>findViewById(id);
    }
}
