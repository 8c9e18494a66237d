package cameramode

/**
 * The capture modes of the camera screen, in the order of its mode carousel.
 */
enum class CameraMode { OCR, QR, Docs, ID }
