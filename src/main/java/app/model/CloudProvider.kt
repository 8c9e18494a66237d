/*
 * Pairs each cloud target with an integer code; the codes start at 1, not 0.
 */
package app.model

enum class CloudProvider(val value: Int) {
    GoogleDrive(1),
    DropBox(2);
}
