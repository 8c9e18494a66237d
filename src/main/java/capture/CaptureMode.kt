/*
 * Four capture modes, which CaptureViewModel tests one by one.
 */
package capture

enum class CaptureMode { CAPTURE_NEW, CAPTURE_ADD, CAPTURE_EDIT, CAPTURE_RETAKE }
