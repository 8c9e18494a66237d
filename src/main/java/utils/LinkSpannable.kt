package utils

import com.lanbenix.billing.utils.TextFormatter

/** The weekly paywall's name for [TextFormatter.makeLinks]. */
fun buildLinkSpannable(full: String, term: String, privacy: String, colorResLink: Int, onTerms: () -> Unit, onPrivacy: () -> Unit) =
    TextFormatter.makeLinks(full, term, privacy, colorResLink, onTerms, onPrivacy)
