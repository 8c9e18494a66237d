/*
 * Factory for navigation actions that lead from this fragment to its two deform destinations. Each
 * returns directions that carry only the action id, with no arguments.
 */
package app.valnenia;

import com.elrelin.pdf.camera.scanner.R;

import androidx.annotation.NonNull;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ValneNiaFragmentDirections {
    @NonNull
    public static NavDirections actionValneNiaFragmentToDocumentDeformBatchFragment() {
        return new ActionOnlyNavDirections(R.id.action_valneNiaFragment_to_documentDeformBatchFragment);
    }

    @NonNull
    public static NavDirections actionValneNiaFragmentToDocumentDeformCardFragment() {
        return new ActionOnlyNavDirections(R.id.action_valneNiaFragment_to_documentDeformCardFragment);
    }
}
