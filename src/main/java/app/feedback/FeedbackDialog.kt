/*
 * Builds a two-step feedback dialog over one lazily inflated layout: a row of three rating
 * buttons, then a panel whose heading, message and single action button depend on the chosen
 * rating. Callers chain the style setters, which each return the same instance, and then call
 * show(). show() reattaches the view, resets it to the rating row and creates a fresh AlertDialog.
 * The rating buttons and the panel's option row feed the same three state methods. Each action
 * button starts an email or store intent through IntentLauncher, runs the completion callback and
 * dismisses the dialog.
 */
package app.feedback

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import app.feedback.databinding.FeedbackDialogBinding
import com.elrelin.pdf.camera.scanner.R

/**
 * Holds the context used for inflation, strings and intents, the store id passed to
 * IntentLauncher.openStore, and a callback fired after any of the three action buttons is tapped.
 */
class FeedbackDialog(
    private val context: Context,
    private val appId: String,
    private val onFeedbackComplete: () -> Unit
) {

    companion object {
        fun create(context: Context, appId: String, onFeedbackComplete: () -> Unit) =
            FeedbackDialog(context, appId, onFeedbackComplete)
    }

    /**
     * Inflated once on first access and reused across every show(), so style setters called before
     * or after show() change the same views.
     */
    val binding: FeedbackDialogBinding by lazy { FeedbackDialogBinding.inflate(LayoutInflater.from(context)) }
    var builder: AlertDialog.Builder? = AlertDialog.Builder(context)
    /**
     * Replaced by a new dialog on each show(). It stays null until then, which keeps isShowing
     * false.
     */
    var dialog: AlertDialog? = null

    fun show() {
        // The view may still sit inside an earlier dialog's container, so it is detached before
        // being handed to the builder again. If detaching throws a NullPointerException,
        // attachDialogView() still runs, and it repeats the detach itself.
        try {
            (binding.root.parent as ViewGroup?)?.removeView(binding.root)
            attachDialogView()
        } catch (e: NullPointerException) {
            attachDialogView()
        }
        // Each call builds a new dialog from the same builder, so dismiss() and isShowing no
        // longer reach any dialog created earlier.
        dialog = builder?.create()
        // Requested before show(), because a window feature must be set before the dialog installs
        // its content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Reports false until show() has created a dialog.
     */
    val isShowing: Boolean
        get() = dialog?.isShowing ?: false

    /**
     * Applies only to the three action buttons in the feedback panel. Like every setter here, it
     * returns this so calls can be chained.
     */
    fun setAllCaps(allCaps: Boolean): FeedbackDialog {
        binding.feedbackLayout.askButton.isAllCaps = allCaps
        binding.feedbackLayout.sendButton.isAllCaps = allCaps
        binding.feedbackLayout.giveButton.isAllCaps = allCaps
        return this
    }

    fun setAllBackground(background: Int): FeedbackDialog {
        binding.feedbackLayout.askButton.setBackgroundResource(background)
        binding.feedbackLayout.sendButton.setBackgroundResource(background)
        binding.feedbackLayout.giveButton.setBackgroundResource(background)
        return this
    }

    /**
     * Sets start-side drawables on the action buttons. Passing 0 for the other three positions
     * clears any drawable there.
     */
    fun setIcons(ask: Int, send: Int, give: Int): FeedbackDialog {
        binding.feedbackLayout.askButton.setCompoundDrawablesRelativeWithIntrinsicBounds(ask, 0, 0, 0)
        binding.feedbackLayout.sendButton.setCompoundDrawablesRelativeWithIntrinsicBounds(send, 0, 0, 0)
        binding.feedbackLayout.giveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(give, 0, 0, 0)
        return this
    }

    fun setAllTextColor(color: Int): FeedbackDialog {
        binding.feedbackLayout.askButton.setTextColor(color)
        binding.feedbackLayout.sendButton.setTextColor(color)
        binding.feedbackLayout.giveButton.setTextColor(color)
        return this
    }

    fun setAllTypeface(typeface: Typeface?, style: Int = Typeface.NORMAL): FeedbackDialog {
        binding.feedbackLayout.askButton.setTypeface(typeface, style)
        binding.feedbackLayout.sendButton.setTypeface(typeface, style)
        binding.feedbackLayout.giveButton.setTypeface(typeface, style)
        return this
    }

    // ─── State management ────────────────────────────────────────────────────

    fun showFirstState() {
        // Each of the three state methods hides the rating row and shows the panel. It then fills
        // in the heading and message for its rating, shows exactly one action button and marks
        // only the matching option as selected. For a bad rating, the visible button is askButton.
        binding.ratingLayout.ratingContainer.visibility = View.GONE
        binding.feedbackLayout.feedbackContainer.visibility = View.VISIBLE
        binding.feedbackLayout.headingText.text = context.getString(R.string.feedback_bad_title)
        binding.feedbackLayout.messageText.text = context.getString(R.string.feedback_bad_message)
        binding.feedbackLayout.askButton.visibility = View.VISIBLE
        binding.feedbackLayout.sendButton.visibility = View.GONE
        binding.feedbackLayout.giveButton.visibility = View.GONE
        binding.feedbackLayout.badOption.isSelected = true
        binding.feedbackLayout.goodOption.isSelected = false
        binding.feedbackLayout.excellentOption.isSelected = false
    }

    /**
     * Example: tapping goodButton on the rating row or goodOption in the panel both end up here,
     * leaving sendButton as the only action and goodOption as the selected option.
     */
    fun showSecondState() {
        binding.ratingLayout.ratingContainer.visibility = View.GONE
        binding.feedbackLayout.feedbackContainer.visibility = View.VISIBLE
        binding.feedbackLayout.headingText.text = context.getString(R.string.feedback_good_title)
        binding.feedbackLayout.messageText.text = context.getString(R.string.feedback_good_message)
        binding.feedbackLayout.askButton.visibility = View.GONE
        binding.feedbackLayout.sendButton.visibility = View.VISIBLE
        binding.feedbackLayout.giveButton.visibility = View.GONE
        binding.feedbackLayout.badOption.isSelected = false
        binding.feedbackLayout.goodOption.isSelected = true
        binding.feedbackLayout.excellentOption.isSelected = false
    }

    /**
     * For an excellent rating, giveButton, which opens the store, becomes the only action.
     */
    fun showThirdState() {
        binding.ratingLayout.ratingContainer.visibility = View.GONE
        binding.feedbackLayout.feedbackContainer.visibility = View.VISIBLE
        binding.feedbackLayout.headingText.text = context.getString(R.string.feedback_excellent_title)
        binding.feedbackLayout.messageText.text = context.getString(R.string.feedback_excellent_message)
        binding.feedbackLayout.askButton.visibility = View.GONE
        binding.feedbackLayout.sendButton.visibility = View.GONE
        binding.feedbackLayout.giveButton.visibility = View.VISIBLE
        binding.feedbackLayout.badOption.isSelected = false
        binding.feedbackLayout.goodOption.isSelected = false
        binding.feedbackLayout.excellentOption.isSelected = true
    }

    /**
     * These handlers serve the panel's option row, so the user can change the rating without going
     * back to the rating row.
     */
    private fun onFirstStateClicked(v: View) = showFirstState()
    private fun onSecondStateClicked(v: View) = showSecondState()
    private fun onThirdStateClicked(v: View) = showThirdState()

    // ─── Attach ──────────────────────────────────────────────────────────────

    fun attachDialogView() {
        // Runs on every show(). It sets the builder's view, detaches it from any old parent, then
        // resets visibility so each display starts on the rating row.
        builder?.setView(binding.root)
        (binding.root.parent as ViewGroup?)?.removeView(binding.root)
        binding.ratingLayout.ratingContainer.visibility = View.VISIBLE
        binding.feedbackLayout.feedbackContainer.visibility = View.GONE
        // Listeners are reassigned on every call. Because setOnClickListener replaces the previous
        // listener rather than adding one, repeated show() calls do not stack handlers.
        binding.ratingLayout.badButton.setOnClickListener { onFirstOptionClicked(it) }
        binding.ratingLayout.goodButton.setOnClickListener { onSecondOptionClicked(it) }
        binding.ratingLayout.excellentButton.setOnClickListener { onThirdOptionClicked(it) }
        binding.feedbackLayout.badOption.setOnClickListener { onFirstStateClicked(it) }
        binding.feedbackLayout.goodOption.setOnClickListener { onSecondStateClicked(it) }
        binding.feedbackLayout.excellentOption.setOnClickListener { onThirdStateClicked(it) }
        // askButton and sendButton both open the email chooser; only giveButton leads to the
        // store.
        binding.feedbackLayout.askButton.setOnClickListener { onEmailClicked(it) }
        binding.feedbackLayout.sendButton.setOnClickListener { onEmailAltClicked(it) }
        binding.feedbackLayout.giveButton.setOnClickListener { onRateClicked(it) }
    }

    /**
     * The callback and dismiss() run even when openStore returns early for an empty appId, so the
     * dialog closes without launching anything.
     */
    private fun onRateClicked(v: View) {
        IntentLauncher.openStore(context, appId)
        onFeedbackComplete.invoke()
        dismiss()
    }

    private fun onFirstOptionClicked(v: View) = showFirstState()
    private fun onSecondOptionClicked(v: View) = showSecondState()
    private fun onThirdOptionClicked(v: View) = showThirdState()
    private fun onEmailClicked(v: View) {
        IntentLauncher.sendFeedbackEmail(context)
        onFeedbackComplete.invoke()
        dismiss()
    }

    private fun onEmailAltClicked(v: View) {
        IntentLauncher.sendFeedbackEmail(context)
        onFeedbackComplete.invoke()
        dismiss()
    }

    // ─── Text / style setters ────────────────────────────────────────────────

    fun setTitleTextColor(color: Int): FeedbackDialog {
        // Colors both the dialog title and the panel heading. Calling setHeadingTextColor
        // afterwards overrides only the heading, so call order decides the final heading color.
        binding.titleText.setTextColor(color)
        binding.feedbackLayout.headingText.setTextColor(color)
        return this
    }

    fun setHeadingTextColor(color: Int): FeedbackDialog {
        binding.feedbackLayout.headingText.setTextColor(color)
        return this
    }

    fun setSubtitleTextColor(color: Int): FeedbackDialog {
        binding.feedbackLayout.messageText.setTextColor(color)
        return this
    }

    fun setTitleTypeface(typeface: Typeface?, style: Int = Typeface.NORMAL): FeedbackDialog {
        binding.titleText.setTypeface(typeface, style)
        return this
    }

    fun setHeadingTypeface(typeface: Typeface?, style: Int = Typeface.NORMAL): FeedbackDialog {
        binding.feedbackLayout.headingText.setTypeface(typeface, style)
        return this
    }

    fun setSubtitleTypeface(typeface: Typeface?, style: Int = Typeface.NORMAL): FeedbackDialog {
        binding.feedbackLayout.messageText.setTypeface(typeface, style)
        return this
    }

    // ─── Icon/color setters ──────────────────────────────────────────────────

    fun setIconTint(color: ColorStateList?): FeedbackDialog {
        // A null list is ignored rather than clearing the tint. This tints only the rating-row
        // drawables; setStateIconTint covers the option row.
        if (color != null) {
            TextViewCompat.setCompoundDrawableTintList(binding.ratingLayout.badButton, color)
            TextViewCompat.setCompoundDrawableTintList(binding.ratingLayout.goodButton, color)
            TextViewCompat.setCompoundDrawableTintList(binding.ratingLayout.excellentButton, color)
        }
        return this
    }

    /**
     * Covers the rating buttons and the panel options but not the action buttons, which
     * setAllTypeface handles.
     */
    fun setAllButtonsTypeface(typeface: Typeface?, style: Int = Typeface.NORMAL): FeedbackDialog {
        binding.ratingLayout.badButton.setTypeface(typeface, style)
        binding.ratingLayout.goodButton.setTypeface(typeface, style)
        binding.ratingLayout.excellentButton.setTypeface(typeface, style)
        binding.feedbackLayout.badOption.setTypeface(typeface, style)
        binding.feedbackLayout.goodOption.setTypeface(typeface, style)
        binding.feedbackLayout.excellentOption.setTypeface(typeface, style)
        return this
    }

    /**
     * Affects only the rating row. The panel options take a ColorStateList through
     * setStateTextColor.
     */
    fun setButtonTextColor(color: Int): FeedbackDialog {
        binding.ratingLayout.badButton.setTextColor(color)
        binding.ratingLayout.goodButton.setTextColor(color)
        binding.ratingLayout.excellentButton.setTextColor(color)
        return this
    }

    fun setStateIconTint(color: ColorStateList?): FeedbackDialog {
        if (color != null) {
            TextViewCompat.setCompoundDrawableTintList(binding.feedbackLayout.badOption, color)
            TextViewCompat.setCompoundDrawableTintList(binding.feedbackLayout.goodOption, color)
            TextViewCompat.setCompoundDrawableTintList(binding.feedbackLayout.excellentOption, color)
        }
        return this
    }

    /**
     * Sets the top drawable on each rating button and on its matching panel option, so a rating
     * keeps the same icon across both steps.
     */
    fun setAllIcons(
        bad: Int,
        good: Int,
        excellent: Int
    ): FeedbackDialog {
        binding.ratingLayout.badButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, bad, 0, 0)
        binding.ratingLayout.goodButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, good, 0, 0)
        binding.ratingLayout.excellentButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, excellent, 0, 0)
        binding.feedbackLayout.badOption.setCompoundDrawablesRelativeWithIntrinsicBounds(0, bad, 0, 0)
        binding.feedbackLayout.goodOption.setCompoundDrawablesRelativeWithIntrinsicBounds(0, good, 0, 0)
        binding.feedbackLayout.excellentOption.setCompoundDrawablesRelativeWithIntrinsicBounds(0, excellent, 0, 0)
        return this
    }

    /**
     * Takes a ColorStateList so that an option marked selected by the state methods can be drawn
     * in a different color. A null list leaves colors unchanged.
     */
    fun setStateTextColor(color: ColorStateList?): FeedbackDialog {
        if (color != null) {
            binding.feedbackLayout.badOption.setTextColor(color)
            binding.feedbackLayout.goodOption.setTextColor(color)
            binding.feedbackLayout.excellentOption.setTextColor(color)
        }
        return this
    }

    /**
     * The footer setters style only questionText in the rating row.
     */
    fun setFooterTextColor(color: Int): FeedbackDialog {
        binding.ratingLayout.questionText.setTextColor(color)
        return this
    }

    fun setFooterTypeface(typeface: Typeface?, style: Int = Typeface.NORMAL): FeedbackDialog {
        binding.ratingLayout.questionText.setTypeface(typeface, style)
        return this
    }
}
