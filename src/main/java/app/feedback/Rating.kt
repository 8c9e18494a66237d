/*
 * Defines three ratings, each paired with a fixed integer from 0 to 2.
 */
package app.feedback

enum class Rating(val value: Int) {
    BAD(0),
    GOOD(1),
    EXCELLENT(2)
}
