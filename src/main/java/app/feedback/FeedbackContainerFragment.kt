package app.feedback

/**
 * A parent fragment that takes the rating clicks of a nested FeedbackFragment.
 */
interface FeedbackContainerFragment {
    fun onBadClicked()
    fun onGoodClicked()
    fun onExcellentClicked()
}
