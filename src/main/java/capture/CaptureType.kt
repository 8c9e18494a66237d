/*
 * Choice between a single capture and a batch.
 */
package capture

enum class CaptureType { Single, Batch }
