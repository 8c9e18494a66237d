/*
 * Gives the signing pager one PageFragment per page, made from the page index alone. The count
 * comes from the SignDocument and is 0 until the document is opened.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.pdf.page.PageFragment;
import pdf.SignDocument;

/** One PageFragment a page of the document being signed. */
public class PdfPagerAdapter extends FragmentStatePagerAdapter {
    private final SignDocument document;

    public PdfPagerAdapter(FragmentManager fragmentManager, SignDocument document) {
        // Only the fragment on screen is resumed; the others are held at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.document = document;
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return document.pageCount();
    }
}
