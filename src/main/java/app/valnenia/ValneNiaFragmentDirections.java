package app.valnenia;

import com.elrelin.pdf.camera.scanner.R;

import app.annotations.o0_2;

import r3.a_2;
import r3.h0_2;

/**
 * Each method returns an action for a fixed navigation id; only the id is passed.
 */
public class ValneNiaFragmentDirections {
    @o0_2
    public static h0_2 actionValneNiaFragmentToDocumentDeformBatchFragment() {
        return new a_2(R.id.action_valneNiaFragment_to_documentDeformBatchFragment);
    }

    @o0_2
    public static h0_2 actionValneNiaFragmentToDocumentDeformCardFragment() {
        return new a_2(R.id.action_valneNiaFragment_to_documentDeformCardFragment);
    }
}
