/*
 * Shows the rating row as a fragment and forwards each of its three button taps to the parent
 * fragment.
 */
package app.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.elrelin.pdf.camera.scanner.R

class FeedbackFragment : Fragment(), View.OnClickListener {

    companion object {
        fun newInstance(): FeedbackFragment = FeedbackFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    /**
     * The fragment itself is the listener for all three buttons; onClick tells them apart by view
     * id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val badView = view.findViewById<AppCompatTextView>(R.id.bad_button)
        val goodView = view.findViewById<AppCompatTextView>(R.id.good_button)
        val excellentView = view.findViewById<AppCompatTextView>(R.id.excellent_button)
        badView.setOnClickListener(this)
        goodView.setOnClickListener(this)
        excellentView.setOnClickListener(this)
    }

    /**
     * Taps are forwarded only when the parent is a FeedbackContainerFragment. If there is no
     * parent, the parent is another type, or the view id is not one of the three buttons, the tap
     * does nothing.
     */
    override fun onClick(v: View) {
        val parent = parentFragment
        if (parent is FeedbackContainerFragment) {
            when (v.id) {
                R.id.bad_button -> parent.onBadClicked()
                R.id.good_button -> parent.onGoodClicked()
                R.id.excellent_button -> parent.onExcellentClicked()
            }
        }
    }
}
