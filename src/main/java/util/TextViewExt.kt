package util

import android.widget.TextView

/** Shows the text in the view. */
fun TextView.applyText(text: String) {
    this.text = text
}
