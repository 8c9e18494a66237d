/*
 * Key names for an action and extra sent with key events.
 */
package capture

object KeyEventConstants {
    const val ACTION_KEY = "key_event_action"
    const val EXTRA_KEY = "key_event_extra"
}
