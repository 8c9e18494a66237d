/*
 * Feeds a ViewPager2 exactly three tabs, building a new fragment for positions 0, 1 and 2 through
 * the create methods. Any other position falls back to the files tab.
 */
package app.pdf.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class MainPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int =
        3

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> createFilesTab()
            1 -> createScannedTab()
            2 -> createFavoritesTab()
            else -> createFilesTab()
        }
    }

    fun createFavoritesTab(): Fragment {
        return PdfListFragment2()
    }

    fun createScannedTab(): Fragment {
        return RecentPdfFragment()
    }

    fun createFilesTab(): Fragment {
        return PdfListFragment()
    }
}
