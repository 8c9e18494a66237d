package com.lanbenix.billing.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.lanbenix.billing.R
import java.text.NumberFormat
import java.util.Currency

/** Texts of the paywalls: the terms and privacy links, the yearly price with its weekly share, the trial offer. */
object TextFormatter {

    /** [fullText] with [spanTerms] and [spanPrivacyPolicy] as links in [linkColor] that run the given actions. */
    fun makeLinks(
        fullText: String,
        spanTerms: String,
        spanPrivacyPolicy: String,
        linkColor: Int,
        onTermsClick: () -> Unit,
        onPrivacyPolicyClick: () -> Unit,
    ): SpannableString {
        val text = SpannableString(fullText)
        for ((span, action) in listOf(spanTerms to onTermsClick, spanPrivacyPolicy to onPrivacyPolicyClick)) {
            val start = fullText.indexOf(span)
            if (start < 0) continue
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = action()

                override fun updateDrawState(paint: TextPaint) {
                    paint.color = linkColor
                    paint.isUnderlineText = true
                }
            }, start, start + span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /** The yearly price and what it comes to a week, from its micros and currency code. */
    fun formatPrice(context: Context, price: String, priceMicros: Pair<Long, String>): String {
        val weekly = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(priceMicros.second) }
            .format(priceMicros.first / 1_000_000.0 / 52)
        return context.getString(R.string.bl_label_price_yearly, price, weekly)
    }

    fun formatTrial(context: Context, price: String, trialDays: Int): String =
        context.getString(R.string.bl_label_trial_weekly, trialDays, price)
}
