/*
 * Shows one PDF page in a fragment: newInstance stores the page number, onCreateView builds a
 * PageViewer for that page from the host DigitalSignatureActivity's renderer and adds it to the
 * layout, and onDestroyView releases and drops it.
 */
package app.pdf.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.elrelin.camscanner.ui.main.tools.signature.DigitalSignatureActivity;
import com.elrelin.pdf.camera.scanner.R;

public class PageFragment extends Fragment {

    public PageViewer pageViewer = null;

    public static PageFragment newInstance(int pageNum) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        // The key must match the "pageNum" read back in onCreateView.
        args.putInt("pageNum", pageNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout, container, false);
        LinearLayout fragment = view.findViewById(R.id.fragment);

        // Any exception, including a ClassCastException when the host is a different activity, is
        // printed and the layout is returned without a page, leaving pageViewer null, which the
        // later callbacks check.
        try {
            pageViewer = new PageViewer(container.getContext(), (DigitalSignatureActivity) getActivity(),
                    ((DigitalSignatureActivity)getActivity()).getPdfRenderer().getPage(getArguments().getInt("pageNum")));
            fragment.addView(pageViewer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return view;
    }

    /**
     * Only the page shown is resumed (see PdfPagerAdapter); it takes the focus, since the signing
     * screen places signatures on the pager's focused page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pageViewer != null) pageViewer.requestFocus();
    }

    @Override
    public void onDestroyView() {
        if (pageViewer != null) {
            // Released and set to null so that a later onCreateView builds a fresh viewer.
            pageViewer.release();
            pageViewer = null;
        }
        super.onDestroyView();
    }
}
