package scan

import android.animation.ValueAnimator
import androidx.viewpager2.widget.ViewPager2

/** Drives a fake drag of the pager by the animated offset (pixels), so the next page peeks in. */
class FakeDragUpdateListener(private val viewPager: ViewPager2) : ValueAnimator.AnimatorUpdateListener {
    private var last = 0

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        if (viewPager.isFakeDragging) {
            viewPager.fakeDragBy(-(value - last).toFloat())
        }
        last = value
    }
}
