/*
 * Two pin placements coded 0 and 1, matching their order in AppConstants.pinPositions.
 */
package app.model

enum class PinPosition(val value: Int) {
    FirstOnTop(0),
    LastOnTop(1);
}
