package camera.viewmodel

/**
 * An image taken for scanning: a file the camera wrote (PathCapture) or a picked Uri (UriCapture).
 */
interface CaptureImage
